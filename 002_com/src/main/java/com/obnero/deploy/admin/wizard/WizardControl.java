package com.obnero.deploy.admin.wizard;

/**
*            WizardControl - allows intercepting the wizard navigation buttons to handle instances
*            where more information is required before the pages can flow as well as managing the
*            initial display state of a wizard.
*/

public interface WizardControl {


    /**
    *         Specifies the first page when we're starting the wizard
    */

    public WizardPage start( Wizard wizard );


    /**
    *         Transfers to the next page of the wizard
    */

    public WizardPage next( Wizard wizard );


    /**
    *         Transfers to the previous page of the wizard
    */

    public WizardPage prev( Wizard wizard );


    /**
    *         Finishes the wizard for us
    */

    public WizardPage finish( Wizard wizard );


    /**
    *         Cancels operation of the wizard, using whatever default handling exists for
    *         the class
    */

    public WizardPage cancel( Wizard wizard );


    /**
    *         Display help; based on whatever help functionality exists for the class
    */

    public void help( Wizard wizard );


}
