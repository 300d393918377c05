package com.obnero.deploy.common.awt;

/**
 * Interface to receive Wizard events: next page, previous page, finished,
 * canceled and help request.
 */
public interface WizardListener 
{
    /**
     * Each page move has a Begin and a Complete callback, and implementers must supply all seven
     * methods.
     */
    void nextBegin(WizardEvent e);
    void nextComplete(WizardEvent e);

    void previousBegin(WizardEvent e);
    void previousComplete(WizardEvent e);

    void finished(WizardEvent e);

    void canceled(WizardEvent e);

    void help(WizardEvent e);
}
