package com.obnero.deploy.sam.config;

import com.obnero.deploy.util.FileUtils;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This UI class gathers information about the JDK and/or JRE that
 * will be used to run the core Tomcat server.
 */
public class JDKPage extends ConfigPage implements ActionListener,
						   ListSelectionListener {
    public static final String TITLE = "DDConfWizJDKTitle";

    public static final String UPDATE = "DDConfWizJDKUpdate";

    public static final String NOTE = "DDConfWizJDKNote";

    public static final String LOCATION = "DDConfWizJDKLocation";

    public static final String SEARCH = "DDConfWizJDKSearch";

    public static final String DOC = "DDConfWizJDKDoc";

    public static final String JDK_ERROR = "DDConfWizJDKError";

    public static final String JDK_RESELECT = "DDConfWizJDKReselect";

    protected JTextField jdkLocation = new JTextField();

    protected JList      locationList = new JList();

    protected JButton    update = new JButton(li.getString(UPDATE));

    protected JButton    browse = new JButton("Browse");



    public JDKPage(ConfigWizardGUI gui, int buttons) {

	super(gui, buttons);

	JPanel fields = new JPanel();
	fields.setLayout(new GridBagLayout());

	this.update.addActionListener(this);
	this.browse.addActionListener(this);
	this.locationList.addListSelectionListener(this);

	fields.add(new JLabel(this.li.getString(NOTE)),
		   new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
					  GridBagConstraints.NORTHWEST,
					  GridBagConstraints.NONE,
					  new Insets(20, 20, 2, 20),
					  0, 0));

	fields.add(new JLabel(this.li.getString(LOCATION)),
		   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					  GridBagConstraints.WEST,
					  GridBagConstraints.NONE,
					  new Insets(20, 20, 2, 2),
					  0, 0));

	fields.add(this.jdkLocation,
		   new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
					  GridBagConstraints.CENTER,
					  GridBagConstraints.HORIZONTAL,
					  new Insets(20, 2, 2, 2),
					  0, 0));

	fields.add(this.browse,
		   new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
					  GridBagConstraints.WEST,
					  GridBagConstraints.NONE,
					  new Insets(20, 2, 2, 20),
					  0, 0));

	fields.add(new JLabel(this.li.getString(SEARCH)),
		   new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
					  GridBagConstraints.NORTHWEST,
					  GridBagConstraints.NONE,
					  new Insets(20, 20, 2, 2),
					  0, 0));

	// The list is the only component with vertical weight, so it takes all the extra height.
	fields.add(new JScrollPane(this.locationList),
		   new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0,
					  GridBagConstraints.NORTHWEST,
					  GridBagConstraints.BOTH,
					  new Insets(2, 20, 2, 20),
					  0, 0));

	fields.add(this.update,
		   new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
					  GridBagConstraints.NORTHEAST,
					  GridBagConstraints.NONE,
					  new Insets(2, 2, 20, 20),
					  0, 0));


	this.setContentPanel(fields);
	this.setTitle(this.li.getString(TITLE));
    }



    public String getJDKLocation() {
	return this.jdkLocation.getText();
    }



    public void setJDKLocation(String location) {
	this.jdkLocation.setText(location);
    }



    public void updateJDKList() {
        // A wait cursor is shown while the native finder runs.
        this.gui.setCursor(new Cursor(Cursor.WAIT_CURSOR));

	Vector jvms = this.findNativeJVMs();

	Vector unique = new Vector();
	// Keeps only the last occurrence of each repeated entry, so [A, B, A] becomes [B, A].
	for (int i = 0; i < jvms.size(); i++) {
	    boolean add = true;
	    for (int j = (i + 1); j < jvms.size(); j++) {
		if (jvms.elementAt(i).equals(jvms.elementAt(j)))
		    add = false;
	    }

	    if (add)
		unique.addElement(jvms.elementAt(i));
	}

	this.locationList.setModel(new DefaultComboBoxModel(unique));

        this.gui.setCursor(Cursor.getDefaultCursor());
    }



    public void selectJDKDirectory() {
	JFileChooser chooser = new JFileChooser();
	chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
	    this.setJDKLocation(chooser.getSelectedFile().toString());
    }



    protected boolean beforeNext() {
	String jdk_home = this.jdkLocation.getText();
	// The settings are saved before the scripts are written, so they are kept even when writing
	// fails; a false result keeps the wizard on this page.
	if (confirmJDK(jdk_home)) {
	    this.saveConfig();
	    return rewriteTomcatFiles(jdk_home);
	}
	else {
	    JOptionPane.showMessageDialog(this.gui,
					  this.li.getString(JDK_RESELECT),
					  this.li.getString(JDK_ERROR),
					  JOptionPane.INFORMATION_MESSAGE);
	    return false;
	}
    }



    protected boolean beforePrevious() {
	return true;
    }



    protected void refreshPage() {
	Vector jvms = new Vector();
	this.genericPageUpdate();

	Properties wizConfig = ProcessingPage.getWizardProperties();
	String currentJVM;

	// With no saved list the bundled jdk directory is offered, but only if it exists.
	if (wizConfig.getProperty("deploy.jvm.archive.0") == null) {

	    String installedJRE =
		new StringBuffer().append(System.getProperty("DDConfig.home"))
		.append(File.separator).append("jdk").toString();

	    if (new File(installedJRE).exists())
		jvms.addElement(FileUtils.unifyFileSeparator(installedJRE));

	} else {

	    // The loop ends through the break when the "done" default comes back for a missing index.
	    for (int i = 0; i >= 0; i++) {

		currentJVM = wizConfig.getProperty("deploy.jvm.archive."
					+ new Integer(i).toString(),
					new String("done"));

		if (currentJVM.equals("done"))
		    break;

		jvms.addElement(currentJVM);
	    }
	}

	currentJVM = wizConfig.getProperty("deploy.jvm.selected");

	this.locationList.setModel(new DefaultComboBoxModel(jvms));
	this.setJDKLocation(currentJVM);
    }



    protected String getDocs() {
	return this.li.getString(DOC);
    }



    protected void saveConfig() {
	// A new Properties object holds only the selected JVM and the archive list.
	Properties wizConfig = new Properties();

	wizConfig.put("deploy.jvm.selected", this.getJDKLocation());

	ListModel data = this.locationList.getModel();
	// Archive keys are numbered from 0 without gaps, matching refreshPage, which stops reading at
	// the first missing index.
	if (data.getSize() != 0) {
	    for (int i = 0; i < data.getSize(); i++) {
		wizConfig.put("deploy.jvm.archive." + new Integer(i).toString(),
		              data.getElementAt(i));
            }
	}

	ProcessingPage.setWizardProperties(wizConfig);
    }



   /** Detect the OS the wizard is running on
     * Return a string representing the type of OS it is, or null if unknown.
     */
    protected String detectOS() {
	String os = System.getProperty("os.name");
	// "Windows" is matched case-sensitively, while the unix names are matched in lower case; "hp"
	// matches any name containing it. Returns null for anything else.
	if (os.indexOf("Windows") != -1) {
	    return "windows";
	} else if (os.toLowerCase().indexOf("sun") != -1){
	    return "unix";
	} else if (os.toLowerCase().indexOf("aix") != -1){
	    return "unix";
	} else if (os.toLowerCase().indexOf("linux") != -1){
	    return "unix";
	} else if (os.toLowerCase().indexOf("hp") != -1){
	    return "unix";
	} else {
	    return null;
	}
    }


     /** rewriteTomcatFiles
      * This method replaces the startup and shutdown files for Tomcat with
      * new ones that set JAVA_HOME to the JVM selected in this wizard.
      * @param jdk_home is the String representing the path to be added for JAVA_HOME.
      */
   protected boolean rewriteTomcatFiles(String jdk_home) {
       // The path ends with a separator so the script names can be appended directly.
       String tomcat =
	   new StringBuffer().append(System.getProperty("DDConfig.home"))
	   .append(File.separator).append("standalone").append(File.separator)
	   .append("bin").append(File.separator).toString();
       if ("windows".equals(this.detectOS())) {
	   try {
	       File startup = new File(tomcat + "startup.bat");
	       if (startup.exists()) {
		   startup.delete();
	       }

	       String newContent = new String("");
	       newContent = newContent + "@echo off\r\n";
	       // The quoted set "NAME=value" form keeps a JAVA_HOME containing spaces intact; batch
	       // lines end in CRLF.
	       newContent = newContent + "set \"JAVA_HOME=" + jdk_home + "\"\r\n";
	       // startup passes only its first argument on to catalina, and shutdown passes none.
	       newContent = newContent + "call catalina start %1\r\n";
	       newContent = newContent + "pause";

	       FileWriter output = new FileWriter(startup);
	       try {
		   output.write(newContent);
		   output.flush();
	       } finally {
		   output.close();
	       }

	       File shutdown = new File(tomcat + "shutdown.bat");
	       if (shutdown.exists())
		   shutdown.delete();

	       newContent = new String("");
	       newContent = newContent + "@echo off\r\n";
	       newContent = newContent + "set \"JAVA_HOME=" + jdk_home + "\"\r\n";
	       newContent = newContent + "call catalina stop\r\n";

	       output = new FileWriter(shutdown);
	       try {
		   output.write(newContent);
		   output.flush();
	       } finally {
		   output.close();
	       }

	       return true;
	   } catch (IOException ioe) {
	       JOptionPane.showMessageDialog(this.gui,
					     ioe.getMessage(),
					     this.li.getString(JDK_ERROR),
					     JOptionPane.ERROR_MESSAGE);
	       return false;
	   }
       } else  if ("unix".equals(this.detectOS())) {
	   try {
	       File startup = new File(tomcat + "startup.sh");
	       if (startup.exists()) {
		   startup.delete();
	       }

	       String newContent = new String("");
	       newContent = newContent + "#! /bin/sh\n";
	       // JAVA_HOME is quoted for paths with spaces and exported so catalina.sh sees it.
	       newContent = newContent + "JAVA_HOME=\"" + jdk_home + "\" \n";
	       newContent = newContent + "export JAVA_HOME\n";
	       // BASEDIR lets catalina.sh be found next to the script whatever the working directory
	       // is; "$@" forwards all arguments.
	       newContent = newContent + "BASEDIR=`dirname $0`\n";
	       newContent = newContent + "$BASEDIR" + File.separator
				       + "catalina.sh start \"$@\"\n";

	       FileWriter output = new FileWriter(startup);
	       try {
		   output.write(newContent);
		   output.flush();
	       } finally {
		   output.close();
	       }
	       startup.setExecutable(true, false);

	       File shutdown = new File(tomcat + "shutdown.sh");
	       if (shutdown.exists())
		   shutdown.delete();

	       newContent = new String("");
	       newContent = newContent + "#! /bin/sh\n";
	       newContent = newContent + "JAVA_HOME=\"" + jdk_home + "\" \n";
	       newContent = newContent + "export JAVA_HOME\n";
	       newContent = newContent + "BASEDIR=`dirname $0`\n";
	       newContent = newContent + "$BASEDIR" + File.separator
				       + "catalina.sh stop \"$@\"\n";

	       output = new FileWriter(shutdown);
	       try {
		   output.write(newContent);
		   output.flush();
	       } finally {
		   output.close();
	       }
	       shutdown.setExecutable(true, false);

	       return true;
	   } catch (IOException ioe) {
	       JOptionPane.showMessageDialog(this.gui,
					     ioe.getMessage(),
					     this.li.getString(JDK_ERROR),
					     JOptionPane.ERROR_MESSAGE);
	       return false;
	   }
       }
       // On any other OS no scripts are written and false stops the wizard from moving on.
       return false;
   }


   /** Find JVMs present in native environment and return results in Vector.
    * Each entry will be a directory location of a suitable JRE.
    */
   protected Vector findNativeJVMs() {

       String ddcam_dir =
           new StringBuffer().append(System.getProperty("DDConfig.home"))
           .append(File.separator).append("vault")
           .append(File.separator).append("ddcam").append(File.separator)
           .append("2.6.0").append(File.separator).toString();
       Vector jvm_list = new Vector();
       String out_string = "";

       if ("windows".equals(this.detectOS())) {

           try {
               // First, find all the "legacy installations" in the native OS
               Runtime rt = Runtime.getRuntime();
               // The finder lives in a fixed version directory under vault/ddcam.
               Process p = rt.exec(new StringBuffer().append(ddcam_dir)
                                   .append("windows").append(File.separator)
                                   .append("i386").append(File.separator)
                                   .append("deployjrefinder.exe").toString());
               // On Windows the finder's output is read to the end before waiting for it to exit.
               InputStream out = p.getInputStream();
               byte[]  buffer = new byte[100];
               int read;
               // Output is collected in 100-byte chunks and decoded with the platform default
               // charset.
               while ((read = out.read(buffer, 0, 100)) != -1) {
                   out_string = new StringBuffer().append(out_string)
                                  .append(new String(buffer, 0, read))
                                  .toString();
               }
               p.waitFor();
               jvm_list = parseJVMString(out_string);

               String installedJRE = new StringBuffer()
                                       .append(System.getProperty("DDConfig.home"))
                                       .append(File.separator).append("jdk")
                                       .toString();
                   if (new File(installedJRE).exists()) {
                       // The bundled jdk directory is inserted at index 0 so it is listed first;
                       // on an exception the method falls through and returns whatever list was
                       // built.
                       jvm_list.insertElementAt(FileUtils.unifyFileSeparator(installedJRE),
                                                 0);
               }

               return jvm_list;

           } catch (IOException e){
           } catch (InterruptedException e){
           }

       } else if ("unix".equals(this.detectOS())) {

           try {
               // First, find all the "legacy installations" in the native OS
               Runtime rt = Runtime.getRuntime();
               Process p = rt.exec("sh " + ddcam_dir
                                   + "unix" + File.separator + "deployjrefinder");
               InputStream out = p.getInputStream();
               // Read until the finder reports the ***DONE*** marker
               byte[]  buffer = new byte[100];
               int read;
               while ((read = out.read(buffer, 0, 100)) != -1) {
                   out_string = new StringBuffer().append(out_string)
                                  .append(new String(buffer, 0, read))
                                  .toString();
                   // Reading stops once the marker has arrived, and the process is destroyed
                   // afterwards rather than waited for.
                   if (out_string.indexOf("***DONE***") > 0){
                     break;
                   }
                   // Waits half a second between reads while the finder is still producing output.
                   Thread.currentThread().sleep(500);
               }
               p.destroy();
               jvm_list = parseJVMString(out_string);

           } catch (IOException e){
           } catch (InterruptedException e){
           }

       } else {
           // On an unrecognised OS the list holds this placeholder text, which confirmJDK rejects
           // if it is chosen.
           jvm_list.addElement("None found.");
       }

       return jvm_list;

   }


   /** parseJVMString
    * Parses the output of the JRE finder.
    * Return a vector of jre home location(/usr/j2se, e.g.).
    */
   protected Vector parseJVMString(String jvm_string) {

       Vector jvm_list = new Vector();

       // First, parse out each JRE entry from output string
       StringTokenizer jres;
       // Only reached from the windows and unix branches of findNativeJVMs, so detectOS() is not
       // null here.
       if (this.detectOS().equals("unix")) {
           jres = new StringTokenizer(jvm_string, "\n");
       } else {
           jres = new StringTokenizer(jvm_string, "\r\n");
       }

       while (jres.hasMoreTokens()) {
           String entry = jres.nextToken();
           StringTokenizer jre_info;
           boolean jre_found = false;
           String java_home;

           // We don't want the STOP blocker to be added into the list
           if (this.detectOS().equals("unix") && entry.equals("***DONE***")){
             continue;
           }

           // Each finder line is comma separated and the JRE home is the fourth field; lines with
           // fewer fields throw NoSuchElementException and are skipped.
           jre_info = new StringTokenizer(entry, ",");
           // We don't care about the 3 pieces of data that precede the JVM home
           try {
               jre_info.nextToken();
               jre_info.nextToken();
               jre_info.nextToken();
               // The JAVA_HOME path
               java_home = jre_info.nextToken();
               if (this.detectOS().equals("unix")) {
                   // On unix the finder reports the path of the java executable, so two trailing
                   // components are cut off to get the home, e.g. "/usr/j2se/bin/java" becomes
                   // "/usr/j2se".
                   java_home = java_home.substring(0, java_home.lastIndexOf(File.separator,
                               java_home.lastIndexOf(File.separator)-1));
               }
           } catch (NoSuchElementException e) {
               continue;
           }

           // Now, confirm the files that we depend on are in this path
           jre_found = confirmJDK(java_home);

           if(jre_found){
               jvm_list.addElement(java_home);
           }

       }

       // In the end, a vector of jres will be returned
       return jvm_list;


   }


   /** Confirm all necessary elements in a presumed directory for a JVM.
     */
   protected boolean confirmJDK(String jdk_home) {

         // array of possible names for different OS's
         String[] javaStyles = {"jrew.exe", "javaw.exe", "jre", "java"};
         String separator = File.separator;

         // create String paths for files we depend on in a JDK
         String java_exec = jdk_home + separator + "bin" + separator;
         String java_tools = jdk_home + separator + "lib"+separator+"tools.jar";

         String jre_name = null;

         // for each java style check if exists, if yes, check for tools.jar
         // true means suitable JRE was found, false means none
         for (int i = 0; i < javaStyles.length; i++) {

             jre_name = java_exec + javaStyles[i];

             // A directory passes only if it has one of the launchers in bin and also
             // lib/tools.jar; launchers are tried in array order and the first match ends the
             // search.
             // JDK 9 and later have no tools.jar; their bin/javac marks a JDK instead
             if (new File(jre_name).exists()  && (new File(java_tools).exists() || new File(java_exec + "javac").exists())) {

                 return true;

             }

         }

         return false;

   }



    public void actionPerformed(ActionEvent e) {
	// Both checks run on each event, and only the button that fired matches.
	if (e.getSource() == this.update)
	    this.updateJDKList();
	if (e.getSource() == this.browse)
	    this.selectJDKDirectory();
    }



    public void valueChanged(ListSelectionEvent e) {
	// Ignores events that report no index or leave nothing selected; the selected entry is copied
	// into the text field.
	if (e.getSource() == this.locationList
	    && e.getFirstIndex() != -1
	    && this.locationList.getSelectedValue() != null)
	    this.jdkLocation.setText((String) this.locationList.getSelectedValue());
    }

}
