package com.obnero.deploy.admin.wizard;

import com.klg.jclass.util.JCLocaleManager;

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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * 
 * <p>
 * Wizard has several components which may be accessed. These include
 * various buttons, a wizard title, and an area which the current page
 * uses.
 * </p>
 * <br>
 * Usage (via the constructor):
 *   <tt>WizardDialog(String title)</tt>,<br>
 * 
 * @see WizardPage
 */
public class WizardDialog extends JDialog implements Wizard, ActionListener {

  // buttons are instantiated and held here, so we only lookup locales one time
  protected JButton nextButton;
  protected JButton prevButton;
  protected JButton cancelButton;
  protected JButton finishButton;
  protected JButton helpButton;

  // The panel which the current WizardPage operates within
  protected JPanel pagePanel;

  // the current WizardPage
  protected WizardPage currentPage = null;

  // The title and the detail of the current page
  protected JLabel titleLabel;
  protected JTextArea detailArea;
  protected JScrollPane detailScroll;
  protected JSplitPane splitter;

  // A WizardControl which the buttons will enact upon
  protected WizardControl wizardControl;

  // Some Swing and internationalization variables/constants
  protected Dimension wizardSize = new Dimension(640, 480);

  static protected JCLocaleManager li = JCLocaleManager.getDefault();


  /**
   * Create a new Wizard. Calling the constructor instantiates most of
   * the GUI components. The layout used is GridBagLayout.
   * The wizard may be populated with WizardPage-s using the
   * {@link #setWizardControl(WizardControl wc)} method.
   * 
   * @param title The title of the wizard.
   * @see WizardPage
   */
  public WizardDialog(String title) {
    // create the wizard with a GridBagLayout
    getContentPane().setLayout(new GridBagLayout());
    // Column 0 of row 2 takes the extra width, and the title and splitter span all five columns
    // above it.
    setTitle(title);

    // instantiate various components
    titleLabel = new JLabel();
    titleLabel.setFont(new Font("Dialog", Font.BOLD, 20));

    detailArea = new JTextArea();
    detailArea.setLineWrap(true);
    detailArea.setWrapStyleWord(true);
    detailArea.setEditable(false);

    detailScroll = new JScrollPane(detailArea);
    // Lets the splitter shrink the detail pane down to 60x60 without giving it up entirely.
    detailScroll.setMinimumSize(new Dimension(60,60));

    // Labels come from the locale resources once, at construction. Later locale changes do not
    // relabel the buttons.
    nextButton = new JButton(li.getString("Wizard Next Button Label"));
    prevButton = new JButton(li.getString("Wizard Previous Button Label"));
    cancelButton = new JButton(li.getString("Wizard Cancel Button Label"));
    finishButton = new JButton(li.getString("Wizard Finish Button Label"));
    helpButton = new JButton(li.getString("Wizard Help Button Label"));


    // pagePanel is used to display the current WizardPage panel
    pagePanel = new JPanel();
    pagePanel.setLayout(new GridBagLayout());

    splitter = new JSplitPane();
    splitter.setLeftComponent(detailScroll);
    splitter.setRightComponent(pagePanel);

    // position everything
    getContentPane().add(titleLabel, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0,
							    GridBagConstraints.CENTER,
							    GridBagConstraints.NONE,
							    new Insets(2, 2, 2, 2),
							    0, 0));
    // Weights of 1.0 give all spare space in both directions to the splitter. The title and
    // buttons keep their preferred sizes.
    getContentPane().add(splitter, new GridBagConstraints(0, 1, 5, 1, 1.0, 1.0,
							  GridBagConstraints.NORTHWEST,
							  GridBagConstraints.BOTH,
							  new Insets(2, 2, 2, 2),
							  0, 0));
    // The empty panel has weightx 1.0, so it soaks up the spare width and pushes the buttons to
    // the right.
    getContentPane().add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
							      GridBagConstraints.WEST,
							      GridBagConstraints.HORIZONTAL,
							      new Insets(2, 2, 2, 2),
							      0, 0));
    getContentPane().add(prevButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
							    GridBagConstraints.EAST,
							    GridBagConstraints.NONE,
							    new Insets(2, 2, 2, 2),
							    0, 0));
    getContentPane().add(nextButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
							    GridBagConstraints.EAST,
							    GridBagConstraints.NONE,
							    new Insets(2, 2, 2, 2),
							    0, 0));
    getContentPane().add(finishButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
							      GridBagConstraints.EAST,
							      GridBagConstraints.NONE,
							      new Insets(2, 2, 2, 2),
							      0, 0));
    getContentPane().add(cancelButton, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
							      GridBagConstraints.EAST,
							      GridBagConstraints.NONE,
							      new Insets(2, 2, 2, 2),
							      0, 0));
    // listen for button events
    nextButton.addActionListener(this);
    prevButton.addActionListener(this);
    cancelButton.addActionListener(this);
    finishButton.addActionListener(this);
    helpButton.addActionListener(this);


    // watch for the closing of the window, call cancel() if we do
    addWindowListener (new WindowAdapter() {
	// Registered once per dialog, and stays attached for its lifetime.
	public void windowClosing(WindowEvent e) {
	  // Closing the window acts like Cancel. If cancel returns a non-null page, the dialog stays
	  // open on that page.
	  cancel();
	}

	public void windowOpened(WindowEvent e) {
	  // The proportional location needs the splitter's real width, which exists only once the
	  // window is open. The detail area gets 35% of the width.
	  splitter.setDividerLocation(.35);
	}
	
      });

  }


  /**
   * The WizardDialog uses a {@link Wizard Wizard Control} in order to 
   * enact button actions. A WizardControl may handle any number of 
   * <code>WizardPages</code>.
   * 
   * @param wc WizardControl to use wth this WizardDialog.
   * @see WizardControl
   */
  public void setWizardControl(WizardControl wc) {
    // Must be set before start() or any button press, because every navigation method calls
    // wizardControl directly.
    wizardControl = wc;
  }


  /**
   * Return the current WizardControl associated with this WizardDialog.
   * 
   * @return WizardControl which is associated with this WizardDialog.
   * @see WizardControl
   */
  public WizardControl getWizardControl() {
    return wizardControl;
  }


  /**
   * If <code>setMaxSize</code> is set, the WizardDialog will size itself
   * no larger than the size specified. 
   * 
   * @param size Maximum size of the WizardDialog. 
   * @see #getMaxSize()
   */
  public void setMaxSize(Dimension size) {
    // Applies at once: the dialog is resized and re-centred.
    wizardSize = size;
    performResize();
  }


  /**
   * Return the current maximum WizardDialog size.
   * 
   * @return Dimension specifying the current WizardDialog maximum size.
   * @see #setMaxSize(Dimension)
   */
  public Dimension getMaxSize() {
    return wizardSize;
  }


  /**
   * Return the string which is used as the title of the WizardDialog.
   * 
   * @return String postion with the WizardDialog title.
   * @see #setTitleLabel(String title)
   */
  public String getTitleLabel() {
    return titleLabel.getText();
  }


  /**
   * Set the title label of the WizardDialog.
   * 
   * @param title String to use in the WizardDialog title.
   * @see #getTitleLabel()
   */
  public void setTitleLabel(String title) {
    titleLabel.setText(title);
  }


  /**
   * Return the string which is used as the detail label for the
   * WizardDialog.
   * 
   * @return String which is used as the detail label for the WizardDialog.
   * @see #setDetailLabel(String detail)
   */
  public String getDetailLabel() {
    return detailArea.getText();
  }


  /**
   * Set the detailed label for the WizardDialog. When 
   * <tt>setDetailLabel</tt> string will be wrapped if neccessary. 
   * String may contain white space (carraige returns and line feeds) 
   * to specify how detail string should wrap.
   * 
   * @param detail String to use in the WizardDialog detail area.
   * @see #getDetailLabel()
   */
  public void setDetailLabel(String detail) {
    detailArea.setText(detail);
    // Moves the caret back to the start so the scroll pane shows the beginning of new text.
    detailArea.setCaretPosition(0);
  }


  /**
   * Performs a resize of the WizardDialog, based on whether
   * <tt>setMaxSize(Dimension)</tt> has been called by the client.
   * 
   * @see #setMaxSize(Dimension size)
   */
  protected void performResize() {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = new Dimension(screenSize);
        
    // Each side is the screen size capped by getMaxSize(). With a 1024x768 screen and the default
    // 640x480, the dialog is 640x480. A screen smaller than the maximum gives a full-screen
    // dialog.
    if (frameSize.width > wizardSize.width)
      frameSize.width = wizardSize.width;
    if (frameSize.height > wizardSize.height)
      frameSize.height = wizardSize.height;

    setSize(frameSize);
    // Centres the dialog. With 1024x768 and 640x480 the location is (192, 144). When the frame
    // fills the screen it is (0, 0).
    setLocation((screenSize.width - frameSize.width ) / 2, (screenSize.height - frameSize.height) / 2);
  }


  /**
   * Sets the <code>WizardPage</code> for the current WizardDialog. 
   * Several methods of the WizardPage are used to set the current 
   * WizardDialog state. These include the detail and title labels, and 
   * the enabled/disabled states of the buttons.
   * 
   * @param page WizardPage to set the current state of the WizardDialog
   *             to.
   * @see WizardPage
   */
  protected void setPage(WizardPage page) {
    // if the new page is null (or cancel), hide the wizard

    if (page == null) {
      // A null page ends the wizard. currentPage is left unchanged, so it still holds the last
      // page shown.
      hide();
      dispose();
      return;
    }

    // otherwise, hide the panel of the previous page (if one exists)
    if ((currentPage != null) && (currentPage.getPanel() != null))
      currentPage.getPanel().setVisible(false);


    // add and show the panel from this page
    pagePanel.removeAll();
    // pagePanel holds only the current page's panel, because removeAll() runs before the new panel
    // is added.
    currentPage = page;
    // A page with no panel leaves pagePanel empty, but the title, detail and buttons still follow
    // the page.
    if (currentPage.getPanel() != null) {
      // The page panel fills pagePanel inside a 20-pixel margin on every side.
      pagePanel.add(currentPage.getPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
								   GridBagConstraints.NORTHWEST,
								   GridBagConstraints.BOTH,
								   new Insets(20, 20, 20, 20),
								   0, 0));
      currentPage.getPanel().setVisible(true);
    }

    // sync the Swing appearance with the new page state
    setupButtons(currentPage);
    // Buttons and text are read from the page on every switch, so a page's state is applied only
    // when it becomes current.
    setupText(currentPage);

    // force the pane to validate when complete
    pagePanel.validate();
    // Both validate calls are needed to lay out the swapped panel, since components were added
    // after the dialog may already be showing.
    validate();
  }


  /**
   * Based on the current WizardPage state, set the enabled/disabled
   * appearance of the Next, Prev, Cancel, Finish, and Help buttons.
   * Called by setPage(WizardPage).
   * 
   * @param page WizardPage from which the button state is extracted.
   * @see #setPage(WizardPage page)
   * @see WizardPage#isEnabledNext()
   * @see WizardPage#isEnabledPrev()
   * @see WizardPage#isEnabledCancel()
   * @see WizardPage#isEnabledFinish()
   * @see WizardPage#isEnabledHelp()
   * @see WizardPage
   */
  protected void setupButtons(WizardPage page) {
    // sync wizard state with current page
    setEnabledNext(page.isEnabledNext());
    setEnabledPrev(page.isEnabledPrev());
    setEnabledCancel(page.isEnabledCancel());
    setEnabledFinish(page.isEnabledFinish());
    setEnabledHelp(page.isEnabledHelp());
  }


  /**
   * Based on the current WizardPage state, set the title and detailed
   * labels of the WizardDialog.
   * 
   * @param page WizardPage from which the title and detial labels are 
   *             extracted.
   * @see #setPage(WizardPage page)
   * @see #setTitleLabel(String title)
   * @see #setDetailLabel(String detail)
   * @see WizardPage#getTitle()
   * @see WizardPage#getDetail()
   * @see WizardPage
   */
  protected void setupText(WizardPage page) {
    // sync wizard state with current page
    setTitleLabel(page.getTitle());
    setDetailLabel(page.getDetail());
  }


  /**
   * Start a new Wizard.
   * 
   * @see #next()
   * @see #prev()
   * @see #cancel()
   * @see #finish()
   * @see #help()
   */
  public void start() {
    // starts the wizard
    // calls wizardControl.start() to enable the first WizardPage

    setPage(wizardControl.start(this));
    // Closing the window does nothing by itself. It only goes through windowClosing, so
    // wizardControl.cancel decides whether the dialog closes.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    // Modal must be set before show(), so that show() blocks until setPage(null) disposes the
    // dialog.
    setModal(true);
    // Size and position use wizardSize as it is when the wizard starts. setMaxSize after this
    // point resizes again.
    performResize();
    validate();
    show();
  }


  /**
   * Switches to the next WizardPage specified by {@link #setWizardControl(WizardControl wc)}
   * 
   * @see #setWizardControl(WizardControl wc)
   * @see WizardControl
   */
  public void next() {
    // switch to the next page
    // calls wizardControl.next()
    setPage(wizardControl.next(this));
  }


  /**
   * Switches to the previous WizardPage specified by {@link #setWizardControl(WizardControl wc)}
   *
   * @see #setWizardControl(WizardControl wc)
   * @see WizardControl
   */
  public void prev() {
    // switch to the prev page
    // calls wizardControl.prev()
    setPage(wizardControl.prev(this));
  }


  /**
   * Calls <tt>wizardControl.cancel()</tt> and switches to the page it
   * returns; a null page closes the wizard.
   *
   */
  public void cancel() {
    // cancel out of the wizard
    // calls wizardControl.cancel()
    setPage(wizardControl.cancel(this));
  }


  /**
   * Calls <tt>wizardControl.finish()</tt> and switches to the page it
   * returns; a null page closes the wizard.
   *
   */
  public void finish() {
    // finish the wizard
    // calls wizardControl.finish()
    setPage(wizardControl.finish(this));
  }


  /**
   * Calls <tt>wizardControl.help()</tt>.
   *
   */
  public void help() {
    // shows help
    // calls wizardControl.help()
    wizardControl.help(this);
  }


  /**
   * Sets the enabled/disabled state of the Next button.
   * 
   * @param enable If true, enable the Next button; if false, disable 
   *               the Next button.
   */
  public void setEnabledNext(boolean enable) {
    nextButton.setEnabled(enable);
  }


  /**
   * Sets the enabled/disabled state of the Prev button.
   * 
   * @param enable If true, enable the Prev button; if false, disable 
   *               the Prev button.
   */
  public void setEnabledPrev(boolean enable) {
    prevButton.setEnabled(enable);
  }


  /**
   * Sets the enabled/disabled state of the Cancel button.
   * 
   * @param enable If true, enable the Cancel button; if false, disable 
   *               the Cancel button.
   */
  public void setEnabledCancel(boolean enable) {
    cancelButton.setEnabled(enable);
  }


  /**
   * Sets the enabled/disabled state of the Finish button.
   * 
   * @param enable If true, enable the Finish button; if false, disable 
   *               the Finish button.
   */
  public void setEnabledFinish(boolean enable) {
    finishButton.setEnabled(enable);
  }


  /**
   * Sets the enabled/disabled state of the Help button.
   * 
   * @param enable If true, enable the Help button; if false, disable 
   *               the Help button.
   */
  public void setEnabledHelp(boolean enable) {
    helpButton.setEnabled(enable);
  }


  /**
   * Return the enabled state of the Next button.
   * 
   * @return True if the Next button is enabled, false if it isn't.
   */
  public boolean isEnabledNext() {
    return nextButton.isEnabled();
  }


  /**
   * Return the enabled state of the Prev button.
   * 
   * @return True if the Prev button is enabled, false if it isn't.
   */
  public boolean isEnabledPrev() {
    return prevButton.isEnabled();
  }


  /**
   * Return the enabled state of the Cancel button.
   * 
   * @return True if the Cancel button is enabled, false if it isn't.
   */
  public boolean isEnabledCancel() {
    return cancelButton.isEnabled();
  }


  /**
   * Return the enabled state of the Finish button.
   * 
   * @return True if the Finish button is enabled, false if it isn't.
   */
  public boolean isEnabledFinish() {
    return finishButton.isEnabled();
  }


  /**
   * Return the enabled state of the Help button.
   * 
   * @return True if the Help button is enabled, false if it isn't.
   */
  public boolean isEnabledHelp() {
    return helpButton.isEnabled();
  }


  /**
   * @see ActionListener#actionPerformed(ActionEvent e)
   */
  public void actionPerformed(ActionEvent e) {
    // sent when any of the buttons are pressed
    if (e.getSource() == nextButton)
      next();
    else if (e.getSource() == prevButton)
      prev();
    else if (e.getSource() == cancelButton)
      cancel();
    else if (e.getSource() == finishButton)
      finish();
    else if (e.getSource() == helpButton)
      help();
  }


  public static void main(String args[]) {
    // just a test example
    
    WizardDialog wizard = new WizardDialog("Bundle Wizard");
    // show() inside start() blocks until the dialog is disposed, so exit runs only after the
    // wizard closes.
    BundleWizardControl wizardControl = new BundleWizardControl();
    wizard.setWizardControl(wizardControl);
    wizard.start();

    System.exit(0);

  }


}
