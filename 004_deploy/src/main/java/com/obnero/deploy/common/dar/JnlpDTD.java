/*
 * Holds the text of the JNLP 1.0 DTD and the location it is published under as string constants,
 * and hands both out through static getters so JNLP files can be checked against it. Nothing is
 * read from disk or the network; the whole DTD is built into the class. Running the class on its
 * own prints the DTD to standard output.
 */
package com.obnero.deploy.common.dar;

/**
 * This class provides the information needed for the Dar command
 * to provide the user with a JNLP DTD for validation.
 *
 */
public class JnlpDTD
{

  /**
   * Only the location of the DTD: getDTDName returns it, while the declarations themselves come
   * from DTD_TEXT.
   */
  protected static final String DTD_NAME =
    "http://java.sun.com/products/j2se/dtds/jnlp_1_0.dtd";

  /**
   * Each declaration ends in a newline, and element groups are split by blank lines, so the
   * printed text reads as a normal DTD file. The root jnlp element needs at least one information
   * element and then exactly one of the four descriptor elements, with an optional security
   * element and any number of resources elements in between. Enumerated attributes carry defaults:
   * a jar written with only an href is read as main false and download eager, and an icon with no
   * kind is read as default. The j2se element may hold nested resources, so resources can appear
   * at two levels.
   */
  protected static final String DTD_TEXT =
  "<!-- DTD for JNLP (1.0) -->\n"  +

  "<!ELEMENT jnlp (information+, security?, resources*, (application-desc | applet-desc | component-desc | installer-desc))>\n"  +
  "<!ATTLIST jnlp spec CDATA #IMPLIED>\n"  +
  "<!ATTLIST jnlp version CDATA #IMPLIED>\n"  +
  "<!ATTLIST jnlp codebase CDATA #IMPLIED>\n"  +
  "<!ATTLIST jnlp href CDATA #IMPLIED>\n"  +
  "\n"  +

  "<!ELEMENT information (title?, vendor?, homepage?, description*, icon*, offline-allowed?)>\n"  +
  "<!ATTLIST information locale CDATA #IMPLIED>\n"  +
  "\n"  +

  "<!ELEMENT title (#PCDATA)>\n"  +
  "\n"  +

  "<!ELEMENT vendor (#PCDATA)>\n"  +
  "\n"  +

  "<!ELEMENT homepage EMPTY>\n"  +
  "<!ATTLIST homepage href CDATA #REQUIRED>\n"  +
  "\n"  +

  "<!ELEMENT description (#PCDATA)>\n"  +
  "<!ATTLIST description kind (one-line | short | tooltip) #IMPLIED>\n"  +
  "\n"  +

  "<!ELEMENT icon EMPTY>\n"  +
  "<!ATTLIST icon href CDATA #REQUIRED>\n"  +
  "<!ATTLIST icon version CDATA #IMPLIED>\n"  +
  "<!ATTLIST icon width CDATA #IMPLIED>\n"  +
  "<!ATTLIST icon height CDATA #IMPLIED>\n"  +
  "<!ATTLIST icon kind (default | selected | disabled | rollover) \"default\">\n"  +
  "<!ATTLIST icon depth CDATA #IMPLIED>\n"  +
  "<!ATTLIST icon size CDATA #IMPLIED>\n"  +
  "\n"  +

  "<!ELEMENT offline-allowed EMPTY>\n"  +
  "\n"  +

  "<!ELEMENT security (all-permissions?, j2ee-application-client-permissions?)>\n"  +
  "\n"  +

  "<!ELEMENT all-permissions EMPTY>\n"  +
  "\n"  +

  "<!ELEMENT j2ee-application-client-permissions EMPTY>\n"  +
  "\n"  +

  "<!ELEMENT resources (j2se | jar | nativelib | extension | property | package)*>\n"  +
  "<!ATTLIST resources os CDATA #IMPLIED>\n"  +
  "<!ATTLIST resources arch CDATA #IMPLIED>\n"  +
  "<!ATTLIST resources locale CDATA #IMPLIED>\n"  +
  "\n"  +

  "<!ELEMENT j2se (resources*)>\n"  +
  "<!ATTLIST j2se version CDATA #REQUIRED>\n"  +
  "<!ATTLIST j2se href CDATA #IMPLIED>\n"  +
  "<!ATTLIST j2se initial-heap-size CDATA #IMPLIED>\n"  +
  "<!ATTLIST j2se max-heap-size CDATA #IMPLIED>\n"  +
  "\n"  +

  "<!ELEMENT jar EMPTY>\n"  +
  "<!ATTLIST jar href CDATA #REQUIRED>\n"  +
  "<!ATTLIST jar version CDATA #IMPLIED>\n"  +
  "<!ATTLIST jar main (true | false) \"false\">\n"  +
  "<!ATTLIST jar download (eager | lazy) \"eager\">\n"  +
  "<!ATTLIST jar size CDATA #IMPLIED>\n"  +
  "<!ATTLIST jar part CDATA #IMPLIED>\n"  +
  "\n"  +

  "<!ELEMENT nativelib EMPTY>\n"  +
  "<!ATTLIST nativelib href CDATA #REQUIRED>\n"  +
  "<!ATTLIST nativelib version CDATA #IMPLIED>\n"  +
  "<!ATTLIST nativelib download (eager | lazy) \"eager\">\n"  +
  "<!ATTLIST nativelib size CDATA #IMPLIED>\n"  +
  "<!ATTLIST nativelib part CDATA #IMPLIED>\n"  +
  "\n"  +

  "<!ELEMENT extension (ext-download*)>\n"  +
  "<!ATTLIST extension version CDATA #IMPLIED>\n"  +
  "<!ATTLIST extension name CDATA #IMPLIED>\n"  +
  "<!ATTLIST extension href CDATA #REQUIRED>\n"  +
  "\n"  +

  "<!ELEMENT ext-download EMPTY>\n"  +
  "<!ATTLIST ext-download ext-part CDATA #REQUIRED>\n"  +
  "<!ATTLIST ext-download download (eager | lazy) \"eager\">\n"  +
  "<!ATTLIST ext-download part CDATA #IMPLIED>\n"  +
  "\n"  +

  "<!ELEMENT property EMPTY>\n"  +
  "<!ATTLIST property name CDATA #REQUIRED>\n"  +
  "<!ATTLIST property value CDATA #REQUIRED>\n"  +
  "\n"  +

  "<!ELEMENT package EMPTY>\n"  +
  "<!ATTLIST package name CDATA #REQUIRED>\n"  +
  "<!ATTLIST package part CDATA #REQUIRED>\n"  +
  "<!ATTLIST package recursive (true | false) \"false\">\n"  +
  "\n"  +

  "<!ELEMENT application-desc (argument*)>\n"  +
  "<!ATTLIST application-desc main-class CDATA #IMPLIED>\n"  +
  "\n"  +

  "<!ELEMENT argument (#PCDATA)>\n"  +
  "\n"  +

  "<!ELEMENT applet-desc (param*)>\n"  +
  "<!ATTLIST applet-desc documentbase CDATA #IMPLIED>\n"  +
  "<!ATTLIST applet-desc main-class CDATA #REQUIRED>\n"  +
  "<!ATTLIST applet-desc name CDATA #REQUIRED>\n"  +
  "<!ATTLIST applet-desc width CDATA #REQUIRED>\n"  +
  "<!ATTLIST applet-desc height CDATA #REQUIRED>\n"  +
  "\n"  +

  "<!ELEMENT param EMPTY>\n"  +
  "<!ATTLIST param name CDATA #REQUIRED>\n"  +
  "<!ATTLIST param value CDATA #REQUIRED>\n"  +
  "\n"  +

  "<!ELEMENT component-desc EMPTY>\n"  +
  "\n"  +

  "<!ELEMENT installer-desc EMPTY>\n"  +
  "<!ATTLIST installer-desc main-class CDATA #IMPLIED>\n"  ;

  /**
   * @return the DTD for validating JNLP files.
   */
  public static String getDTD()
  {
    // Every call returns the same constant; Java strings cannot be changed, so a caller cannot
    // alter the DTD another caller sees.
    return DTD_TEXT;
  }

  /**
   *
   * @return the internet location of the DTD
   */
  public static String getDTDName()
  {
    // Gives only the location; the matching declarations come from getDTD.
    return DTD_NAME;
  }

  /**
   * Prints the DTD to standard output.
   */
  public static void main(String[] args)
  {
    // The DTD text already ends with a newline after the installer-desc declaration, and println
    // adds one more, so the output ends with one blank line.
    System.out.println(getDTD());
  }
}
