/*
 * Models a JNLP resources element both as a SAX parse target and as an XML writer. The constructor
 * taking Attributes reads the os, arch and locale attributes and marks the object incomplete.
 * getSubElement then turns each nested j2se, jar, nativelib, extension, property or package
 * element into its model object, appends it to the matching Vector and returns it to the
 * SAXDelegate machinery. getXML walks the same six lists to write the element out again, grouped
 * by kind rather than in the order they were read. The Vectors themselves are handed to and taken
 * from callers through the getters and setters.
 */
package com.obnero.deploy.common.dar.jnlp;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Resources extends SAXDelegate
{
   /**
    * Each list starts empty and the plural setters put an empty Vector in place of null, so getXML
    * can call size() on them without a null check.
    */
   protected Vector
               j2se =       new Vector(),
               jars =       new Vector(),
               nativelibs = new Vector(),
               extensions = new Vector(),
               properties = new Vector(),
               packages =   new Vector();
   /**
    * Optional attributes; null means the attribute was absent, and getXML then leaves it out.
    */
   protected String
               os =      null,
               arch =    null,
               locale =  null;

   public Resources()
   {
      super("resources");
   }

   /**
    * Used when the parser meets a resources start tag: the object stays incomplete until its end
    * tag, and an unrecognised attribute aborts parsing with a SAXException.
    */
   public Resources(Attributes attrs) throws SAXException
   {
      this();
      isComplete = false;
      parseAttributes(attrs);
   }

   public String getArch()
   {
      return(arch);
   }

   public void setArch(String name)
   {
      arch = name;
   }

   public String getLocale()
   {
      return(locale);
   }

   public void setLocale(String name)
   {
      locale = name;
   }

   public String getOS()
   {
      return(os);
   }

   public void setOS(String name)
   {
      os = name;
   }

   public Vector getJ2se()
   {
      return(j2se);
   }

   /**
    * Casts the stored element to J2se; a negative or too large index ends in an
    * ArrayIndexOutOfBoundsException.
    */
   public J2se getJ2se(int location)
   {
      if (location < 0  ||  location > j2se.size())  {
         throw new ArrayIndexOutOfBoundsException("J2SE at position " + location + " does not exist.");
      }
      return((J2se)j2se.elementAt(location));
   }

   /**
    * Keeps the caller's Vector itself rather than a copy, so later changes made through that
    * reference also show up in getXML; null resets to an empty list.
    */
   public void setJ2se(Vector jres)
   {
      if (jres == null)  {
         j2se = new Vector();
      } else  {
         j2se = jres;
      }
   }

   /**
    * Only replaces an existing entry; it cannot append, because Vector.setElementAt needs an index
    * below the current size.
    */
   public void setJ2se(J2se jre, int location)
   {
      if (location < 0  ||  location > j2se.size())  {
         throw new ArrayIndexOutOfBoundsException("J2SE at position " + location + " does not exist.");
      }
      j2se.setElementAt(jre, location);
   }

   public Vector getJars()
   {
      return(jars);
   }

   public Jar getJar(int location)
   {
      if (location < 0  ||  location > jars.size())  {
         throw new ArrayIndexOutOfBoundsException("JAR at position " + location + " does not exist.");
      }
      return((Jar)jars.elementAt(location));
   }

   public void setJars(Vector list)
   {
      if (list == null)  {
         jars = new Vector();
      } else  {
         jars = list;
      }
   }

   public void setJar(Jar jr, int location)
   {
      if (location < 0  ||  location > jars.size())  {
         throw new ArrayIndexOutOfBoundsException("JAR at position " + location + " does not exist.");
      }
      jars.setElementAt(jr, location);
   }

   public Vector getNativelibs()
   {
      return(nativelibs);
   }

   public Nativelib getNativelib(int location)
   {
      if (location < 0  ||  location > nativelibs.size())  {
         throw new ArrayIndexOutOfBoundsException("NATIVELIB at position " + location + " does not exist.");
      }
      return((Nativelib)nativelibs.elementAt(location));
   }

   public void setNativelibs(Vector libs)
   {
      if (libs == null)  {
         nativelibs = new Vector();
      } else  {
         nativelibs = libs;
      }
   }

   public void setNativelib(Nativelib lib, int location)
   {
      if (location < 0  ||  location > nativelibs.size())  {
         throw new ArrayIndexOutOfBoundsException("NATIVELIB at position " + location + " does not exist.");
      }
      nativelibs.setElementAt(lib, location);
   }

   public Vector getExtensions()
   {
      return(extensions);
   }

   public Extension getExtension(int location)
   {
      if (location < 0  ||  location > extensions.size())  {
         throw new ArrayIndexOutOfBoundsException("EXTENSION at position " + location + " does not exist.");
      }
      return((Extension)extensions.elementAt(location));
   }

   public void setExtensions(Vector list)
   {
      if (list == null)  {
         extensions = new Vector();
      } else  {
         extensions = list;
      }
   }

   public void setExtension(Extension ext, int location)
   {
      if (location < 0  ||  location > extensions.size())  {
         throw new ArrayIndexOutOfBoundsException("EXTENSION at position " + location + " does not exist.");
      }
      extensions.setElementAt(ext, location);
   }

   public Vector getProperties()
   {
      return(properties);
   }

   public Property getProperty(int location)
   {
      if (location < 0  ||  location > properties.size())  {
         throw new ArrayIndexOutOfBoundsException("PROPERTY at position " + location + " does not exist.");
      }
      return((Property)properties.elementAt(location));
   }

   public void setProperties(Vector propList)
   {
      if (propList == null)  {
         properties = new Vector();
      } else  {
         properties = propList;
      }
   }

   public void setProperty(Property prop, int location)
   {
      if (location < 0  ||  location > properties.size())  {
         throw new ArrayIndexOutOfBoundsException("PROPERTY at position " + location + " does not exist.");
      }
      properties.setElementAt(prop, location);
   }

   public Vector getPackages()
   {
      return(packages);
   }

   public Package getPackage(int location)
   {
      if (location < 0  ||  location > packages.size())  {
         throw new ArrayIndexOutOfBoundsException("PACKAGE at position " + location + " does not exist.");
      }
      return((Package)packages.elementAt(location));
   }

   public void setPackages(Vector list)
   {
      if (list == null)  {
         packages = new Vector();
      } else  {
         packages = list;
      }
   }

   public void setPackage(Package pkg, int location)
   {
      if (location < 0  ||  location > packages.size())  {
         throw new ArrayIndexOutOfBoundsException("PACKAGE at position " + location + " does not exist.");
      }
      packages.setElementAt(pkg, location);
   }

   /**
    * Writes the element one tab deeper than indent and passes that deeper indent to each child,
    * which writes its own lines. For example, with indent "" the start tag begins with one tab.
    * The kinds are written in a fixed order: j2se, jar, nativelib, extension, property, package. A
    * document read as a jar followed by a j2se therefore comes back as the j2se followed by the
    * jar.
    */
   public String getXML(String indent)
   {
      StringBuffer sb = new StringBuffer(); 
      String indent_string = indent + "\t";

      sb.append(indent_string + "<resources");
      // Each present value goes through XmlSupport.toCDATA before being quoted; null fields
      // produce no attribute.
      if (os != null)  sb.append(" os=\"" + XmlSupport.toCDATA(os) + "\"");
      if (arch != null)  sb.append(" arch=\"" + XmlSupport.toCDATA(arch) + "\"");
      if (locale != null)  sb.append(" locale=\"" + XmlSupport.toCDATA(locale) + "\"");
      sb.append(">\n");
      for (int i=0; i < j2se.size(); i++)  {
         J2se jre = (J2se)j2se.elementAt(i);
         sb.append(jre.getXML(indent_string));
      }
      for (int i=0; i < jars.size(); i++)  {
         Jar jr = (Jar)jars.elementAt(i);
         sb.append(jr.getXML(indent_string));
      }
      for (int i=0; i < nativelibs.size(); i++)  {
         Nativelib lib = (Nativelib)nativelibs.elementAt(i);
         sb.append(lib.getXML(indent_string));
      }
      for (int i=0; i < extensions.size(); i++)  {
         Extension ext = (Extension)extensions.elementAt(i);
         sb.append(ext.getXML(indent_string));
      }
      for (int i=0; i < properties.size(); i++)  {
         Property prop = (Property)properties.elementAt(i);
         sb.append(prop.getXML(indent_string));
      }
      for (int i=0; i < packages.size(); i++)  {
         Package pkg = (Package)packages.elementAt(i);
         sb.append(pkg.getXML(indent_string));
      }
      sb.append(indent_string + "</resources>\n");
      return(sb.toString());
   }

   protected void parseAttributes(Attributes attrs) throws SAXException
   {
      for (int i=0; i < attrs.getLength(); i++)  {
         // The local name is empty when the parser is not namespace aware, hence the fall back to
         // the qualified name.
         String att_name = attrs.getLocalName(i);
         if (att_name == null  ||  att_name.equals(""))  att_name = attrs.getQName(i);
         String att_value = attrs.getValue(i);
         // Names match case-insensitively, so OS and os set the same field; if both appear, the
         // later one wins.
         if (att_name.equalsIgnoreCase("os"))  {
            os = att_value;
         } else if (att_name.equalsIgnoreCase("arch"))  {
            arch = att_value;
         } else if (att_name.equalsIgnoreCase("locale"))  {
            locale = att_value;
         } else  {
            // Any other attribute stops the parse; the message carries the local name, qualified
            // name and namespace URI to help locate it.
            throw new SAXException("Unrecognized " + ourType + " attribute \"" +
               att_name + "\" (\"" + attrs.getQName(i) + " / " + attrs.getURI(i) + "\").");
         }
      }
   }

   /**
    * Called for each start tag directly inside resources. The child is built from its attributes
    * and appended before it has read any content of its own, so it stays in the list even if its
    * later parsing throws. It is returned as the delegate for that element's content.
    */
   protected SAXDelegate getSubElement(String elementName, Attributes attrs) throws SAXException
   {
      SAXDelegate sd = null;
      if (elementName.equalsIgnoreCase("J2SE"))  {
         J2se jre = new J2se(attrs);
         j2se.addElement(jre);
         sd = jre;

      } else if (elementName.equalsIgnoreCase("JAR"))  {
         Jar jar = new Jar(attrs);
         jars.addElement(jar);
         sd = jar;

      } else if (elementName.equalsIgnoreCase("NATIVELIB"))  {
         Nativelib lib = new Nativelib(attrs);
         nativelibs.addElement(lib);
         sd = lib;

      } else if (elementName.equalsIgnoreCase("EXTENSION"))  {
         Extension ext = new Extension(attrs);
         extensions.addElement(ext);
         sd = ext;

      } else if (elementName.equalsIgnoreCase("PROPERTY"))  {
         Property prop = new Property(attrs);
         properties.addElement(prop);
         sd = prop;

      } else if (elementName.equalsIgnoreCase("PACKAGE"))  {
         Package pkg = new Package(attrs);
         packages.addElement(pkg);
         sd = pkg;

      } else  {
         // Unknown child names abort the parse rather than being skipped.
         throw new SAXException("Unrecognized element \"" + elementName +
            "\" in \"" + ourType + "\".");
      }

      return(sd);
   }
}
