package com.obnero.deploy.admin.wizard;

import javax.swing.JPanel;

/**
*            DefaultWizardPage - encapsulates a JPanel and its nature in a WizardPage
*/

public class DefaultWizardPage implements WizardPage {

    /**
     * Defaults: every button enabled except finish, an empty title and detail, and no panel. The
     * shorter constructors keep these defaults, so their pages show next and prev but not finish.
     */
    protected JPanel page = null;
    protected boolean next = true;
    protected boolean prev = true;
    protected boolean cancel = true;
    protected boolean finish = false;
    protected boolean help = true;
    protected String title = "";
    protected String detail = "";


    /**
    *         Constructor allowing full customization of the state of the panel
    */

    public DefaultWizardPage( JPanel page, boolean next, boolean prev, boolean cancel,
                              boolean finish, boolean help, String title, String detail
                            ) {
        // Arguments come in button order next, prev, cancel, finish, help. Nothing is checked, so
        // a null panel or title is stored as given.
        this.page = page;
        this.next = next;
        this.prev = prev;
        this.cancel = cancel;
        this.finish = finish;
        this.help = help;
        this.title = title;
        this.detail = detail;
    }


    /**
    *         Constructor allowing setting only the panel
    */

    public DefaultWizardPage( JPanel page ) {
        // Title and detail stay empty and all buttons keep their defaults.
        this.page = page;
    }


    /**
    *         Constructor allowing setting only the panel and the title and detail strings
    */

    public DefaultWizardPage( JPanel page, String title, String detail ) {
        // Button states keep their defaults, so finish stays off until setEnabledFinish is called.
        this.page = page;
        this.title = title;
        this.detail = detail;
    }


    /**
    *         Changes the next button state (enabled/disabled) based on
    *         whether someone called with "true" or "false"
    */

    public void setEnabledNext( boolean enabled ) {
        next = enabled;
    }


    /**
    *         Changes the prev button state (enabled/disabled based on
    *         whether someone called with "true" or "false"
    */

    public void setEnabledPrev( boolean enabled ) {
        prev = enabled;
    }


    /**
    *         Changes the cancel button state (enabled/disabled based on
    *         whether someone called with "true" or "false"
    */

    public void setEnabledCancel( boolean enabled ) {
        cancel = enabled;
    }


    /**
    *         Changes the finish button state (enabled/disabled based on
    *         whether someone called with "true" or "false"
    */

    public void setEnabledFinish( boolean enabled ) {
        finish = enabled;
    }


    /**
    *         Changes the help button state (enabled/disabled based on
    *         whether someone called with "true" or "false"
    */

    public void setEnabledHelp( boolean enabled ) {
        help = enabled;
    }


    /**
    *         Queries the next button state; returns true if enabled
    */

    public boolean isEnabledNext() {
        return next;
    }


    /**
    *         Queries the prev button state; returns true if enabled
    */

    public boolean isEnabledPrev() {
        return prev;
    }


    /**
    *         Queries the cancel button state; returns true if enabled
    */

    public boolean isEnabledCancel() {
        return cancel;
    }


    /**
    *         Queries the finish button state; returns true if enabled
    */

    public boolean isEnabledFinish() {
        return finish;
    }


    /**
    *         Queries the help button state; returns true if enabled
    */

    public boolean isEnabledHelp() {
        return help;
    }


    /**
    *         Allows setting of the label for the top line (used as a
    *         title).
    */

    public void setTitle( String title ) {
        this.title = title;
    }


    /**
    *         Returns the string presumably associated with the top
    *         line or title of the page.
    */

    public String getTitle() {
        return title;
    }


    /**
    *         Allows setting of the label for the detail line
    */

    public void setDetail( String detail ) {
        this.detail = detail;
    }


    /**
    *         Returns the string associated with the detail line of
    *         the page.
    */

    public String getDetail() {
        return detail;
    }


    /**
    *         Changes the panel the buttons attach to
    */

    public void setPanel( JPanel page ) {
        this.page = page;
    }


    /**
    *         Returns the current panel
    */

    public JPanel getPanel() {
        return page;
    }


}
