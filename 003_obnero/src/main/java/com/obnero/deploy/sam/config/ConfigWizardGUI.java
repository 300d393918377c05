package com.obnero.deploy.sam.config;

import com.obnero.deploy.sam.config.resources.LocaleInfo;

import java.awt.CardLayout;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The server configuration wizard.  It shows its pages one at a time:
 * the JDK that runs the server, the server's address (with SSL and its
 * certificate), the licence, and the processing page that writes the
 * settings into the server base directory (system property DDConfig.home).
 */
public class ConfigWizardGUI extends JFrame {

    protected static ResourceBundle li = LocaleInfo.li;

    public static final String TITLE = "DDConfWizTitle";
    public static final String CANCEL_TEXT = "DDConfWizCancelText";

    protected CardLayout cards = new CardLayout();
    protected JPanel deck = new JPanel(cards);
    protected ConfigPage[] pages;
    // the JDK comes first: the ID page's keytool runs from the selected JDK
    protected String[] names = { "JDKPage", "IDPage", "LicensePage", "ProcessingPage" };
    protected int current = 0;


    public ConfigWizardGUI() {
	super(li.getString(TITLE));

	// the scripts, keystore and temp files are written below the base directory
	String home = System.getProperty("DDConfig.home");
	new File(home, "standalone" + File.separator + "bin").mkdirs();
	new File(home, "standalone" + File.separator + "conf").mkdirs();
	new File(home, "dd" + File.separator + "temp").mkdirs();

	pages = new ConfigPage[] {
	    new JDKPage(this, ConfigPage.NEXT | ConfigPage.CANCEL),
	    new IDPage(this, ConfigPage.PREVIOUS | ConfigPage.NEXT | ConfigPage.CANCEL),
	    new LicensePage(this, ConfigPage.PREVIOUS | ConfigPage.NEXT | ConfigPage.CANCEL),
	    new ProcessingPage(this, ConfigPage.PREVIOUS | ConfigPage.FINISH | ConfigPage.CANCEL) };

	for (int i = 0; i < pages.length; i++)
	    deck.add(pages[i], names[i]);

	getContentPane().add(deck);
	setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	pack();
	showPage(names[0]);
    }


    /**
     * Asks whether the wizard should quit; returns the JOptionPane answer.
     */
    public int cancel() {
	return JOptionPane.showConfirmDialog(this, li.getString(CANCEL_TEXT),
					     li.getString(TITLE), JOptionPane.YES_NO_OPTION);
    }


    public void nextPage() {
	if (current < pages.length - 1)
	    showPage(names[current + 1]);
    }


    public void prevPage() {
	if (current > 0)
	    showPage(names[current - 1]);
    }


    /**
     * Shows the named page and lets it refresh its fields.
     */
    public void showPage(String name) {
	for (int i = 0; i < names.length; i++) {
	    if (names[i].equals(name)) {
		current = i;
		cards.show(deck, name);
		pages[i].refreshPage();
	    }
	}
    }


    /**
     * Starts the wizard.  The server base directory is the system property
     * DDConfig.home, or the first argument.
     */
    public static void main(String[] args) {
	if (args.length > 0)
	    System.setProperty("DDConfig.home", new File(args[0]).getAbsolutePath());
	if (System.getProperty("DDConfig.home") == null) {
	    System.err.println("usage: ConfigWizardGUI <server base directory>");
	    System.exit(1);
	}
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		ConfigWizardGUI gui = new ConfigWizardGUI();
		gui.setLocationRelativeTo(null);
		gui.setVisible(true);
	    }
	});
    }
}
