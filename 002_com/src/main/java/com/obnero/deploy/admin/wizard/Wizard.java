package com.obnero.deploy.admin.wizard;

/**
*            Wizard - means of interacting with a wizard presentation (what panels are
*            in it (next and prev), what buttons are visible, etc.).
*/

public interface Wizard {


    /**
    *         Tells the window that we're starting the wizard
    */

    public void start();


    /**
    *         Notify the window that the next button was pushed
    */

    public void next();


    /**
    *         Notify the window that the prev button was pushed
    */

    public void prev();


    /**
    *         Notify the window that the cancel button was pushed
    */

    public void cancel();


    /**
    *         Notify the window that the finish button was pushed
    */

    public void finish();


    /**
    *         Notify the window that the help button was pushed
    */

    public void help();


    /**
    *         Allows setting of the label for the top line (used as a
    *         title);
    */

    public void setTitleLabel( String title );


    /**
    *         Returns the string presumably associated with the top
    *         line or title of the page.
    */

    public String getTitleLabel();


    /**
    *         Allows setting of the label for the detail line
    */

    public void setDetailLabel( String detail );


    /**
    *         Returns the string associated with the detail line of
    *         the page.
    */

    public String getDetailLabel();


    /**
    *         Changes the next button state (enabled/disabled) based on
    *         whether someone called with "true" or "false"
    */

    public void setEnabledNext( boolean enabled );


    /**
    *         Changes the prev button state (enabled/disabled based on
    *         whether someone called with "true" or "false"
    */

    public void setEnabledPrev( boolean enabled );


    /**
    *         Changes the cancel button state (enabled/disabled based on
    *         whether someone called with "true" or "false"
    */

    public void setEnabledCancel( boolean enabled );


    /**
    *         Changes the finish button state (enabled/disabled based on
    *         whether someone called with "true" or "false"
    */

    public void setEnabledFinish( boolean enabled );


    /**
    *         Changes the help button state (enabled/disabled based on
    *         whether someone called with "true" or "false"
    */

    public void setEnabledHelp( boolean enabled );


    /**
    *         Queries the next button state; returns true if enabled
    */

    public boolean isEnabledNext();


    /**
    *         Queries the prev button state; returns true if enabled
    */

    public boolean isEnabledPrev();


    /**
    *         Queries the cancel button state; returns true if enabled
    */

    public boolean isEnabledCancel();


    /**
    *         Queries the finish button state; returns true if enabled
    */

    public boolean isEnabledFinish();


    /**
    *         Queries the help button state; returns true if enabled
    */

    public boolean isEnabledHelp();


}
