package com.obnero.deploy.sam.config;

import com.obnero.deploy.sam.config.resources.LocaleInfo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

public abstract class ConfigPage extends JPanel{

    protected static ResourceBundle li = LocaleInfo.li; 

   
    // keywords into resource bundle
    public static final String PREVIOUS_BUTTON = "DDConfWizPagePrevButton";
    public static final String NEXT_BUTTON = "DDConfWizPageNextButton";
    public static final String CANCEL_BUTTON = "DDConfWizPageCancelButton";
    public static final String FINISH_BUTTON = "DDConfWizPageFinishButton";
    public static final String OK_TEXT = "DDConfWizPageOK";


    // what buttons we want to display in the subclass
    protected static final int PREVIOUS = 0x01;
    protected static final int NEXT = 0x02;
    protected static final int CANCEL = 0x04;
    protected static final int FINISH = 0x08;
    protected static final int OK = 0x10;

    // our static line fonts
    final protected static Font TITLE_FONT = new Font("TitleFont", Font.BOLD, 18);

    // contained GUI elements
    protected JButton previous;
    protected JButton next;
    protected JButton cancel;
    protected JButton finish;
    protected ConfigWizardGUI gui;
    protected JTextArea descriptor;
    protected JPanel contentPanel;
    protected JScrollPane scroller;
    protected JLabel titleLabel;


    public ConfigPage(ConfigWizardGUI wizardGUI, int buttons) {

        int buttonNum = buttons;
        gui = wizardGUI;
        descriptor = null;

        // this is the vertical box layout for the entire page
        Box page = new Box(BoxLayout.Y_AXIS);

        // put title onto the page
        JPanel titlePanel = new JPanel();
        titleLabel = new JLabel("");
        titleLabel.setFont(TITLE_FONT);
        titlePanel.add(titleLabel);
        page.add(titlePanel);

                        

        // this holds the description box and the content panel
        Box subBox = new Box(BoxLayout.X_AXIS);

        // the description text area
        JPanel info = new JPanel();
        info.setBorder(new EtchedBorder());
        descriptor = new JTextArea();
        descriptor.setEditable(false);
        descriptor.setLineWrap(true);
        descriptor.setWrapStyleWord(true);
        // getDocs runs inside this constructor, before subclass field initializers, so overrides
        // must not depend on their own instance fields.
        descriptor.setText(getDocs());

        scroller = new JScrollPane(descriptor);
        info.add(scroller);
        Dimension dim = new Dimension(220, 313);
        scroller.setPreferredSize(dim);  // will constrain it to be parallel in size to the content panel

        // add the description and a hardcoded strut
        subBox.add(info);
        subBox.add(Box.createHorizontalStrut(15));

        // content panel slot
        contentPanel = new JPanel();
        subBox.add(contentPanel);

        page.add(subBox);

        // build the buttons and the layout of the page

        previous = new JButton("<< " + li.getString(PREVIOUS_BUTTON));
        next = new JButton(li.getString(NEXT_BUTTON) + " >>");
        cancel = new JButton(li.getString(CANCEL_BUTTON));
        finish = new JButton(li.getString(FINISH_BUTTON));

        Box subBox2 = new Box(BoxLayout.X_AXIS);
        subBox2.add(Box.createHorizontalGlue());
        subBox2.add(previous);
        subBox2.add(next);
        subBox2.add(cancel);
        subBox2.add(finish);

        page.add(subBox2);

        // put the page onto the current panel component
        this.add(page);

        // now activate the buttons for whatever was turned on by the user
        ButtonListener bListener = new ButtonListener(this);

        // subclasses may enable/disable as needed by each of these methods
        if (buttonNum >= OK) {

            // turn on the OK button, turn off specific buttons
            finish.setText(li.getString(OK_TEXT));
            // The flags are decoded from the largest down by subtraction. This works because each
            // flag is a single bit larger than the sum of all smaller ones. Example: 0x0E enables
            // finish (leaving 0x06), then cancel (0x02), then next (0); previous is disabled.
            buttonNum -= OK;
            finish.addActionListener(bListener);

            // OK relabels the Finish button, so a FINISH bit given together with OK is dropped
            // because both share that one button.
            if (buttonNum >= FINISH) {
                buttonNum -= FINISH;
            }

        }else if (buttonNum < FINISH) {
            // Buttons that are not requested stay visible but disabled, and they get no listener.
            finish.setEnabled(false);
        }else{
            buttonNum -= FINISH;
            finish.addActionListener(bListener);
        }

        if (buttonNum < CANCEL) {
            cancel.setEnabled(false);
        }else{
            buttonNum -= CANCEL;
            cancel.addActionListener(bListener);
        }
        if (buttonNum < NEXT) {
            next.setEnabled(false);
        }else{
            buttonNum -= NEXT;
            next.addActionListener(bListener);
        }
        if (buttonNum < PREVIOUS) {
            previous.setEnabled(false);
        }else{
            buttonNum -= PREVIOUS;
            previous.addActionListener(bListener);
        }
    }


    protected void setTitle(String title) {
        titleLabel.setText(title);
    }


    protected void setContentPanel(JPanel content) {

        // we make sure the content panel width is fixed
        Dimension dim = new Dimension(520, 313);

        // Preferred, minimum and maximum are all set to fix the size at 520×313; the height
        // matches the 313 of the description scroller.
        content.setPreferredSize(dim);
        content.setMinimumSize(dim);
        content.setMaximumSize(dim);

        contentPanel.add(content);
    }


    protected abstract boolean beforeNext();

    protected abstract boolean beforePrevious();

    /**
     * Called after cancel has been activate, but before the GUI closed.
     *
     * Should use this for tasks that have to be completed regardless of
     * the GUI itself closing (for e.g. writing files and showing 
     * dialog boxes).
     */
    protected boolean beforeCancel() {

        int ret = gui.cancel();

        // Only a YES answer closes the wizard; any other answer keeps it open.
        if (ret == JOptionPane.YES_OPTION) {
            return(true);
        }
        return(false);

    }


    /**
     * Called if nothing changes when going next/previous.
     *
     * Should use to make sure fields are default if they aren't
     * already.
     */
    protected abstract void refreshPage();

    
    /**
     * Put functionality to snap pages back to their appropriate start on this.
     */
    protected void genericPageUpdate() {

        JScrollBar scrollbar = scroller.getVerticalScrollBar();

        if (scroller != null) {
            scrollbar.setValue(0);
        }

    }


    /**
     * Called after finish has been activate, but before the GUI closed.
     *
     * Should use this for tasks that have to be completed regardless of
     * the GUI itself closing (for e.g. writing files and showing 
     * dialog boxes).
     */
    protected boolean beforeFinish() {
        return(true);  // default implementation
    }


    /**
     * Called after OK has been activate, but before the GUI changes panels.  
     * This only occurs when the Finish button has been turned into an
     * OK button.
     *
     * Should use this for tasks that have to be completed regardless of
     * the GUI itself moving on (for e.g. writing files and showing 
     * dialog boxes).
     */
    protected boolean beforeOK() {
        // Returning false means OK does nothing unless a subclass overrides this.
        return(false);  // default implementation
    }


    protected abstract String getDocs();


    /**
     * This internal class handles button clicking across any button
     * in the GUI to do a generic check for forward operations, or
     * serve to notify the ConfigPage when beforeCancel and beforeFinish
     * are activated.
     */
    private class ButtonListener implements ActionListener {

        protected ConfigPage buttonPage;


        public ButtonListener(ConfigPage buttonOn) {
            buttonPage = buttonOn;
        }


        public void actionPerformed(ActionEvent e) {
            // Dispatch compares the action command, which is the button label, so these strings
            // must match the constructor text exactly, including "<< " and " >>". A relabelled
            // Finish button reports OK_TEXT.
            if (e.getActionCommand().equals(li.getString(NEXT_BUTTON) + " >>")) {

                // need to go to next card in the wizard, only if
                // this operation passes the local beforeNext() check
                if (buttonPage.beforeNext()) {
                    gui.nextPage();
                }

            }else if (e.getActionCommand().equals("<< " + li.getString(PREVIOUS_BUTTON))) {

                // need to go to prev card in the wizard
                // again we check with the local class first
                if (buttonPage.beforePrevious()) {
                    gui.prevPage();
                }

            }else if (e.getActionCommand().equals(li.getString(CANCEL_BUTTON))) {

                if (buttonPage.beforeCancel()) {

                    // disposes of the GUI and exits
                    gui.dispose();
                    // Exits the whole JVM, not only the window.
                    System.exit(0);
                }

            }else if (e.getActionCommand().equals(li.getString(OK_TEXT))) {

                if (buttonPage.beforeOK()) {
                    // OK always moves to "LicensePage", whatever the current page is.
                    gui.showPage("LicensePage");
                }

            }else if (e.getActionCommand().equals(li.getString(FINISH_BUTTON))) {

                if (buttonPage.beforeFinish()) {
                    gui.dispose();
                    System.exit(0);
                }
            }
        }
    }
}
