/*
 * Runs a Swing wizard that lists the applications that DiskCommunications finds under a base
 * directory, lets the user tick some, shows a summary, then installs the chosen bundles one after
 * another. The constructor registers the locale resources, builds the three page panels and dc,
 * and then calls setup(), which lays out the frame and fills the selection page. When Finish is
 * pressed, finish() snapshots the ticked names into bundleList and installs the first one. Each
 * installComplete event from the listener finds that bundle's index and starts the next one,
 * collecting failures in uninstalledBundles, and after the last bundle it shows a StatusPanel.
 * main checks the vault directory and the isCAMInVault result, then either installs a single
 * application directly or shows the wizard.
 */
package com.obnero.deploy.admin.cdinstaller;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.install.DiskCommunications;
import com.obnero.deploy.install.StandAloneInstallEvent;
import com.obnero.deploy.install.StandAloneInstallListener;
import com.obnero.deploy.install.StandAloneMainInstaller;
import com.obnero.deploy.util.PropertyUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Class definition for CDInstaller.
 */
public class CDInstaller extends JFrame implements ActionListener {


    protected static JCLocaleManager li = JCLocaleManager.getDefault();
    /**
     * Bundle names taken from the ticked checkboxes, in panel order, when finish() runs; it stays
     * null until then, and the install chain walks it by index.
     */
    protected String [] bundleList;
    /**
     * Names whose completion event reported failure; the final StatusPanel lists them, and an
     * empty vector makes it show the success text instead.
     */
    protected Vector uninstalledBundles;
    protected File vaultDir;
    /**
     * Passed both to DiskCommunications and as the -basedir install argument.
     */
    protected String baseDir;
    protected DiskCommunications dc;

    protected JButton nextButton;
    protected JButton prevButton;
    protected JButton cancelButton;
    protected JButton finishButton;

    protected JPanel pagePanel;
    protected JPanel currentPage;
    protected JLabel titleLabel;

    /**
     * Upper bound on the frame size; performResize shrinks it further only when the screen is
     * smaller.
     */
    protected Dimension wizardSize;

    protected SelectApplicationsPanel selectApplicationPanel;
    protected ProgressPanel progressPanel;
    protected FinishPanel finishPanel;

    public CDInstaller(String baseDir, File vaultDir) {
        // This registration must come before the panels are built, because SelectApplicationsPanel
        // reads its title string in its own constructor.
        JCLocaleManager.getDefault().add("com.obnero.deploy.admin.cdinstaller.resources.LocaleInfo");
        this.bundleList = null;
        this.uninstalledBundles = new Vector();
        dc = null;
        wizardSize = new Dimension(500,350);

        selectApplicationPanel = new SelectApplicationsPanel();
        progressPanel = new ProgressPanel();
        finishPanel = new FinishPanel();

        this.vaultDir = vaultDir;
        this.baseDir = baseDir;
        // dc must exist before setup(), which calls getApplicationList() and so
        // dc.listApplications().
        dc = new DiskCommunications(baseDir);

        setup();
    }

    /**
     * Row 0 holds the title across five columns, and row 1 holds the page area, which takes all
     * the extra space. Row 2 holds a filler panel and then Prev, Next, Finish and Cancel.
     */
    protected void setup() {
        setTitle(li.getString(I18N.CDINSTALLER_TITLE));
        getContentPane().setLayout(new GridBagLayout());


        titleLabel = new JLabel(li.getString(I18N.CDINSTALLER_TITLE_LABEL));
        titleLabel.setFont(new Font("Dialog",Font.BOLD,20));
        nextButton = new JButton(li.getString(I18N.CDINSTALLER_NEXT));
        prevButton = new JButton(li.getString(I18N.CDINSTALLER_PREV));
        cancelButton = new JButton(li.getString(I18N.CDINSTALLER_CANCEL));
        finishButton = new JButton(li.getString(I18N.CDINSTALLER_FINISH));


        pagePanel = new JPanel();
        pagePanel.setLayout(new GridBagLayout());

        getContentPane().add(titleLabel,
                             new GridBagConstraints(0,0,5,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        getContentPane().add(pagePanel,
                             new GridBagConstraints(0,1,5,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));


        // The filler has horizontal weight 1 and so absorbs the spare width, which keeps the four
        // buttons packed to the right.
        getContentPane().add(new JPanel(),
                             new GridBagConstraints(0,2,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));

        getContentPane().add(prevButton,
                             new GridBagConstraints(1,2,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        getContentPane().add(nextButton,
                             new GridBagConstraints(2,2,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        getContentPane().add(finishButton,
                             new GridBagConstraints(3,2,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        getContentPane().add(cancelButton,
                             new GridBagConstraints(4,2,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));


        nextButton.addActionListener(this);
        prevButton.addActionListener(this);
        cancelButton.addActionListener(this);
        finishButton.addActionListener(this);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });

        selectApplicationPanel.setupPanel(getApplicationList(), this);

        setPage(selectApplicationPanel);

        // These lines run after setupPanel, so they override any Next state its checkbox listener
        // set during an auto-selection; Next comes back on only through a later checkbox action or
        // prev().
        nextButton.setEnabled(false);
        prevButton.setEnabled(false);
        finishButton.setEnabled(false);
    }

    /**
     * The frame takes the screen size clamped to wizardSize in each dimension and is centred. For
     * example, a 1024x768 screen gives 500x350 at (262,209), and an 400x300 screen gives 400x300
     * at (0,0).
     */
    protected void performResize() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = new Dimension(screenSize);
        if(frameSize.width > wizardSize.width) {
          frameSize.width = wizardSize.width;
        }
        if(frameSize.height > wizardSize.height) {
          frameSize.height = wizardSize.height;
        }
        setSize(frameSize);
        setLocation((screenSize.width-frameSize.width)/2,(screenSize.height-frameSize.height)/2);
    }


    /**
     * Selecting the page already shown does nothing. Otherwise the old page is hidden, the page
     * area is cleared, and the new page is added with 20-pixel insets and revalidated; passing
     * null leaves the area empty.
     */
    protected void setPage(JPanel page) {
        if(currentPage == page)
          return;
        if(currentPage != null) {
          if(currentPage != null)
            currentPage.setVisible(false); 
        }

        pagePanel.removeAll();
        currentPage = page;
        if(currentPage != null) {
          pagePanel.add(currentPage,
                        new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(20,20,20,20),0,0));
          currentPage.setVisible(true);
        }
        pagePanel.validate();
        this.validate();
    }

    /**
     * Moves to the summary page. Finish is enabled only when at least one application is ticked,
     * and the finish panel gets the same vector that the decision used.
     */
    public void next() {
        Vector applications = selectApplicationPanel.getSelectedApplicationList();
        setPage(finishPanel);
        prevButton.setEnabled(true);
        nextButton.setEnabled(false);
        if( applications.size() == 0 )
			finishButton.setEnabled(false);
		else
			finishButton.setEnabled(true);
		
		finishPanel.setApplications(applications);
        return;
    }

    /**
     * Returns to the selection page, enabling Next whatever the current ticks are and disabling
     * Finish.
     */
    public void prev() {
        setPage(selectApplicationPanel);
        prevButton.setEnabled(false);
        nextButton.setEnabled(true);
        finishButton.setEnabled(false);
        return;
    }
    
    /**
     * This also runs when the window is closed, so closing always ends the JVM with status 0.
     */
    public void cancel() {
        System.exit(0);
    }
    
	/**
	 * Installs only the first bundle here; the rest follow one at a time from
	 * standAloneInstallListener. An empty selection starts nothing.
	 */
	public void finish() {
	    Vector applications = this.selectApplicationPanel.getSelectedApplicationList();
		bundleList = new String[applications.size()];
		applications.copyInto(bundleList);
		if(bundleList.length > 0)
	    	installBundle(bundleList[0]);
    }
    
    /**
     * For each entry from dc.listApplications(), the entry is passed to PropertyUtils.readVector
     * with a ',' separator and the first element is trimmed. That element is kept unless it is
     * blank, starts with "#", or equals "DDCAM" ignoring case; for example, a first element "
     * Payroll " is added as "Payroll". A null or empty listing gives an empty vector.
     */
    public Vector getApplicationList() {
        Vector appStrings = new Vector();

        String[] appdata = dc.listApplications();
        String appDetails = null;

        // return empty list if it's null or zero length
        if( appdata == null || appdata.length == 0)
          return appStrings;

        for (int i = 0; i < appdata.length; i++) {
          Vector details = PropertyUtils.readVector(appdata[i], ',');
          if (details.size() > 0) {
            appDetails = ((String)details.elementAt(0)).trim();
            if( appDetails.length() != 0 && !appDetails.startsWith("#") && !appDetails.equalsIgnoreCase("DDCAM"))
              appStrings.add(appDetails);
            }
        }
        return appStrings;
	}

    public void setEnabledNext(boolean enable) {
        nextButton.setEnabled(enable);
    }

    public void setEnabledPrev(boolean enable) {
        prevButton.setEnabled(enable);
    }

    public void setEnabledCancel(boolean enable) {
        cancelButton.setEnabled(enable);
    }

    public void setEnabledFinish(boolean enable) {
        finishButton.setEnabled(enable);
    }

    public boolean isEnabledNext() {
        return nextButton.isEnabled();
    }

    public boolean isEnabledPrev() {
        return prevButton.isEnabled();
    }

    public boolean isEnabledCancel() {
        return cancelButton.isEnabled();
    }

    public boolean isEnabledFinish() {
        return finishButton.isEnabled();
    }

   /**
    * Dispatches on the identity of the source button; events from any other source are ignored.
    */
   public void actionPerformed(ActionEvent e) {
      if(e.getSource() == nextButton) {
         next();
      } else if (e.getSource() == prevButton) {
         prev();
      } else if (e.getSource() == cancelButton) {
         cancel();
      } else if (e.getSource() == finishButton) {
         finish();
     }
   }

   /**
    * Returns silently for a null or empty name. Otherwise it shows the progress page with all four
    * buttons disabled, including Cancel, so closing the window is the only way out while a bundle
    * installs.
    */
   protected void installBundle(String bundle) {  

	  if (bundle == null || bundle.length() == 0)
     		return;
     
     progressPanel.setBundle(bundle);
     nextButton.setEnabled(false);
     prevButton.setEnabled(false);
     finishButton.setEnabled(false);
     cancelButton.setEnabled(false);
     setPage(progressPanel);

     // This is final so the anonymous worker can capture it; the trailing "-b" is passed here but
     // not on the single-application path in main.
     final String[] args = {"-basedir", this.baseDir,
                      	   "-bundle", bundle,
                      	   "-b"};

    new JCSwingWorker() {
	 	public void start() {
	 	}
	
	   // The installer is built with the arguments, and then the listener is attached; its
	   // installComplete callback drives the next step of the chain.
	   public Object construct() {
          StandAloneMainInstaller rc = new StandAloneMainInstaller(args);
          rc.addStandAloneInstallListener(new standAloneInstallListener());
          return null;
       }
	
	   public void finished() {
	   }
	};
   	           
   }
                   
   /**
    * Each completion event advances the sequential install through bundleList and shares
    * uninstalledBundles and the buttons with the outer frame.
    */
   protected class standAloneInstallListener implements StandAloneInstallListener {

      public void installComplete(StandAloneInstallEvent e) {
         String bundle = e.getBundle();
         int index = -1;
         // A failure is recorded before the lookup, so it is kept even when the name is not found
         // in bundleList.
         if( !e.isInstallSuccessful() )
            uninstalledBundles.addElement(bundle);

         // The match ignores case and the first match wins. For example, with {A,B,C} an event for
         // "b" gives index 1, and C is installed next.
         for (int i = 0; i < bundleList.length; i++) {
            if( bundle.equalsIgnoreCase(bundleList[i])) {
               index = i;
               break;
            }
         }

         // An event for a name not in bundleList ends the chain here without changing the page.
         if( index == -1 )
            return;

         if( index+1 < bundleList.length ) {
            installBundle(bundleList[index+1]);
         } else {
            // After the last bundle, a new StatusPanel shows the failures and only Cancel stays
            // enabled.
            StatusPanel p = new StatusPanel();
            p.setApplications(uninstalledBundles);
            nextButton.setEnabled(false);
            prevButton.setEnabled(false);
            finishButton.setEnabled(false);
            cancelButton.setEnabled(true);
            setPage(p);
         }
     }
   }


    /**
     * Expects the base directory in args[0] and throws ArrayIndexOutOfBoundsException when no
     * argument is given. The vault is the "vault" subdirectory of that base.
     */
    public static void main(String[] args) {
    	String baseString = args[0];
    	File vaultDir = new File(baseString,"vault");
    	String[] dir;
    
        if ( vaultDir.exists() && vaultDir.isDirectory()) {            
    	   CDInstaller cdInstaller = new CDInstaller(baseString, vaultDir);
           // Verify that CAM is in the Vault first 		           
           if (!cdInstaller.dc.isCAMInVault()){
          	    JOptionPane.showMessageDialog(cdInstaller, li.getString(I18N.CDINSTALLER_NO_CAM_ERROR), li.getString(I18N.CDINSTALLER_TITLE), JOptionPane.ERROR_MESSAGE);
                System.exit(0);
    	   }
    	   
    	   // With exactly one application, the wizard is never shown and the installer runs
    	   // directly. Each call to getApplicationList() queries dc again.
    	   if (cdInstaller.getApplicationList().size() == 1) {
    	 	String [] applet_args = {"-basedir", baseString, "-bundle", (String)cdInstaller.getApplicationList().elementAt(0)};
    	   	new StandAloneMainInstaller(applet_args);

    	   } else {  
    	       cdInstaller.performResize();
    	       cdInstaller.validate();
    	       cdInstaller.setVisible(true);
    	   }
    	   
        } else {
                  	   
		// The frame is built here only to parent the dialog, but its constructor still runs
		// setup() and lists applications through dc.
		CDInstaller cdInstaller = new CDInstaller(baseString, vaultDir);
		dir = new String[1];
		dir[0] = vaultDir.getAbsolutePath();
		// The absolute vault path is passed as argument 0 to MessageFormat.
		JOptionPane.showMessageDialog(cdInstaller, MessageFormat.format(li.getString(I18N.CDINSTALLER_NO_VAULT_ERROR), dir), li.getString(I18N.CDINSTALLER_TITLE), JOptionPane.ERROR_MESSAGE);
		System.exit(0);
       
        }
    }
}
