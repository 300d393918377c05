/*
 * Describes one wizard page change: the source, the page shown now, the page to move to, whether
 * it is the last page, and whether the change is allowed. Its two setters let a receiver change
 * the target page and the allow flag after creation.
 */
package com.obnero.deploy.common.awt;

import java.awt.Component;
import java.util.EventObject;

public class WizardEvent extends EventObject
{
    protected Component currentPage;
    protected Component newPage;
    protected boolean isLastPage;
    protected boolean allowChange;

    public WizardEvent(Object source, Component current_page, Component new_page, 
 		       boolean is_last_page, boolean allow_change)
    {
	super(source);
	currentPage = current_page;
	newPage = new_page;
	isLastPage = is_last_page;
	allowChange = allow_change;
    }

    public boolean isLastPage()
      { return isLastPage; }

    public boolean getAllowChange() 
      { return allowChange; }
    public void setAllowChange(boolean v) 
      { allowChange = v; }
    
    public Component getNewPage()
      { return newPage; }
    public void setNewPage(Component p)
      { newPage = p; }

    public Component getCurrentPage() 
      { return currentPage; }
}
