package com.obnero.deploy.common.awt;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import com.obnero.deploy.common.jclass.util.JCListenerList;

/**
 * AWT card wizard: shows one of its pages at a time, in the order they were added. Pages are
 * found by name (Component.getName). The Previous, Next, Finish, Cancel and Help buttons of a
 * WizardPage are wired to the wizard when the page is added. A page change fires
 * nextBegin/previousBegin, where listeners may veto it (setAllowChange(false)) or choose
 * another page (setNewPage), then nextComplete/previousComplete.
 */
public class Wizard extends Panel
{
    protected CardLayout cards = new CardLayout();
    protected Component current = null;
    protected JCListenerList listeners = null;

    public Wizard()
    {
	setLayout(cards);
    }

    public void addWizardListener(WizardListener l)
    {
	listeners = JCListenerList.add(listeners, l);
    }

    public void removeWizardListener(WizardListener l)
    {
	listeners = JCListenerList.remove(listeners, l);
    }

    /** Adds a page at the end (by its name), wiring a WizardPage's buttons to the wizard. */
    protected void addImpl(Component page, Object constraints, int index)
    {
	boolean known = (page.getParent() == this);
	if (page.getName() == null)
	    page.setName("page" + getComponentCount());
	super.addImpl(page, page.getName(), index);
	if (current == null)
	    current = page;
	if (page instanceof WizardPage && !known) {
	    WizardPage wp = (WizardPage)page;
	    hook(wp.getPreviousButton(), "previous");
	    hook(wp.getNextButton(), "next");
	    hook(wp.getFinishButton(), "finish");
	    hook(wp.getCancelButton(), "cancel");
	    hook(wp.getHelpButton(), "help");
	}
    }

    protected void hook(Button b, final String what)
    {
	if (b == null)
	    return;
	b.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (what.equals("previous")) previous();
		else if (what.equals("next")) next();
		else fire(what, newEvent(current));
	    }
	});
    }

    public void remove(Component page)
    {
	if (page == current)
	    current = null;
	super.remove(page);
    }

    /** @return the page shown now. */
    public Component getCurrentPage()
    {
	return current;
    }

    /** @return the page after page, or null if it is the last. */
    public Component getNextPage(Component page)
    {
	Component[] pages = getComponents();
	for (int i = 0; i < pages.length - 1; i++)
	    if (pages[i] == page)
		return pages[i + 1];
	return null;
    }

    /** @return the page before page, or null if it is the first. */
    public Component getPreviousPage(Component page)
    {
	Component[] pages = getComponents();
	for (int i = 1; i < pages.length; i++)
	    if (pages[i] == page)
		return pages[i - 1];
	return null;
    }

    protected WizardEvent newEvent(Component new_page)
    {
	Component[] pages = getComponents();
	boolean last = pages.length > 0 && new_page == pages[pages.length - 1];
	return new WizardEvent(this, current, new_page, last, true);
    }

    protected void fire(String what, WizardEvent e)
    {
	for (Enumeration en = JCListenerList.elements(listeners); en.hasMoreElements();) {
	    WizardListener l = (WizardListener)en.nextElement();
	    if (what.equals("nextBegin")) l.nextBegin(e);
	    else if (what.equals("nextComplete")) l.nextComplete(e);
	    else if (what.equals("previousBegin")) l.previousBegin(e);
	    else if (what.equals("previousComplete")) l.previousComplete(e);
	    else if (what.equals("finish")) l.finished(e);
	    else if (what.equals("cancel")) l.canceled(e);
	    else if (what.equals("help")) l.help(e);
	}
    }

    /**
     * Moves to the next page, unless it is the last page or a listener vetoes. Synchronized: a
     * next() from a download thread waits until the page change under way has shown its page.
     */
    public synchronized void next()
    {
	change(getNextPage(current), "next");
    }

    /** Moves to the previous page, unless it is the first page or a listener vetoes. */
    public synchronized void previous()
    {
	change(getPreviousPage(current), "previous");
    }

    protected void change(Component target, String how)
    {
	if (target == null)
	    return;
	WizardEvent e = newEvent(target);
	fire(how + "Begin", e);
	if (!e.getAllowChange() || e.getNewPage() == null)
	    return;
	showPage(e.getNewPage());
	fire(how + "Complete", new WizardEvent(this, e.getCurrentPage(), current, e.isLastPage(), true));
    }

    /** Shows the last page, without events. */
    public void last()
    {
	Component[] pages = getComponents();
	if (pages.length > 0)
	    showPage(pages[pages.length - 1]);
    }

    /** Shows the page of that name, without events. */
    public void show(String name)
    {
	Component[] pages = getComponents();
	for (int i = 0; i < pages.length; i++)
	    if (name.equals(pages[i].getName()))
		showPage(pages[i]);
    }

    protected void showPage(Component page)
    {
	current = page;
	cards.show(this, page.getName());
	validate();
	// a page added after the window was packed (the installers' last pages) grows the window to hold it
	Window w = javax.swing.SwingUtilities.getWindowAncestor(this);
	if (w != null && (w.getWidth() < w.getPreferredSize().width || w.getHeight() < w.getPreferredSize().height))
	    w.pack();
    }
}
