package com.obnero.deploy.admin.wizard;

import javax.swing.JPanel;

/**
 * WizardPage uses several methods in various GUI components to
 * determine the state of the WizardPage. This essentially means
 * enabling and disabling the Next, Prev, Cancel, Finish, and Help
 * buttons, as well as working on the WizardPage's detail and title
 * labels, and its panel.
 *
 * @see Wizard
 */
public interface WizardPage {

  /** Sets whether or not the Next button should be enabled. If the
   * button <tt>setEnabledNext</tt> is called with is true, the Next
   * button will be enabled. If it is false, it will be disabled.
   *
   * <code><pre>
   * setEnabledNext(true)
   * </pre></code>
   *
   * @param enable True for showing an active, enabled Next button, false
   *                for disabling the Next button display.
   *
   * @see #isEnabledNext()
   */
  public void setEnabledNext(boolean enable);


  /**
   * Sets whether or not the Prev button should be enabled. If the
   * button <tt>setEnabledPrev</tt> is called with is true, the Prev
   * button will be enabled. If it is false, it will be disabled.
   *
   * @param enable True for showing an active, enabled Prev button, false
   *                for disabling the Prev button display.
   *
   * @see #isEnabledPrev()
   */
  public void setEnabledPrev(boolean enable);


  /**
   * Sets whether or not the Cancel button should be enabled. If the
   * button <tt>setEnabledCancel</tt> is called with is true, the Cancel
   * button will be enabled. If it is false, it will be disabled.
   * 
   * @param enable True for showing an active, enabled Cancel button, false
   *                for disabling the Cancel button display.
   *
   * @see #isEnabledCancel()
   */
  public void setEnabledCancel(boolean enable);


  /**
   * Sets whether or not the Finish button should be enabled. If the
   * button <tt>setEnabledFinish</tt> is called with is true, the Finish
   * button will be enabled. If it is false, it will be disabled.
   *
   * @param enable True for showing an active, enabled Finish button, false
   *                for disabling the Finish button display.
   *
   * @see #isEnabledFinish()
   */
  public void setEnabledFinish(boolean enable);


  /**
   * Sets whether or not the Help button should be enabled. If the
   * button <tt>setEnabledHelp</tt> is called with is true, the Help
   * button will be enabled. If it is false, it will be disabled.
   *
   * @param enable True for showing an active, enabled Help button, false
   *                for disabling the Help button display.
   *
   * @see #isEnabledHelp()
   */
  public void setEnabledHelp(boolean enable);


  /**
   * Returns if the Next button is enabled or not.
   *
   * @return True if the Next button is enabled, false if disabled.
   *
   * @see #setEnabledNext(boolean enable)
   */
  public boolean isEnabledNext();


  /**
   * Returns if the Prev button is enabled or not.
   *
   * @return True if the Prev button is enabled, false if disabled.
   * 
   * @see #setEnabledPrev(boolean enable)
   */
  public boolean isEnabledPrev();


  /**
   * Returns if the Cancel button is enabled or not.
   *
   * @return True if the Cancel button is enabled, false if disabled.
   *
   * @see #setEnabledCancel(boolean enable)
   */
  public boolean isEnabledCancel();


  /**
   * Returns if the Finish button is enabled or not.
   *
   * @return True if the Finish button is enabled, false if disabled.
   *
   * @see #setEnabledFinish(boolean enable)
   */
  public boolean isEnabledFinish();


  /**
   * Returns if the Help button is enabled or not.
   *
   * @return True if the Help button is enabled, false if disabled.
   *
   * @see #setEnabledHelp(boolean enable)
   */
  public boolean isEnabledHelp();


  /**
   * Sets the Title of the WizardPage. As the user proceeds through the 
   * pages of the wizard, the title proceeds with it. The title label is 
   * positioned at the top of the Wizard and uses a large Dialog.BOLD type 
   * size of 20. 
   *
   * @param title The title of the WizardPage. 
   *
   * @see #getTitle()
   */
  public void setTitle(String title);


  /**
   * Returns the Title of the WizardPage.
   *
   * @return The current title of the WizardPage.
   *
   * @see #setTitle(String title)
   */
  public String getTitle();


  /**
   * Sets the Detail of the WizardPage. As the user proceeds through the 
   * pages of the wizard, the detail label proceeds with it. detailArea 
   * wraps the text that it is given and also interprets the newline 
   * character to perform line feeds.
   * 
   * @param detail The detail of the WizardPage. 
   *
   * @see #getDetail()
   */
  public void setDetail(String detail);


  /**
   * Returns the Detail of the WizardPage. As the user proceeds through the 
   * pages of the wizard, the detail label proceeds with it. detailArea 
   * wraps the text that it is given and also interprets the newline 
   * character to perform line feeds.
   *
   * @return The current detail of the WizardPage.
   *
   * @see #setDetail(String detail)
   */
  public String getDetail();


  /**
   * <tt>setPanel</tt> provides <b>per page</b> GUI control over the 
   * WizardPage. All aspects of the GUI may be manipulated here, 
   * including the setting of further internationalization strings 
   * relating to specific page information. Examples of some of these 
   * further locales include information in JLabel, JTextField, and 
   * JTextArea components.
   *
   * @param page The JPanel to integrate with the WizardPage.
   */
  public void setPanel(JPanel page);


  /**
   * <tt>getPanel</tt> retrieves the underlying JPanel used in this 
   * WizardPage, or null if one has not been initialized.
   *
   * @return The JPanel used as the WizardPage panel, or null if 
   * it has not been initialized.
   * 
   * @see #setPanel(JPanel panel)
   */
  public JPanel getPanel();

}
