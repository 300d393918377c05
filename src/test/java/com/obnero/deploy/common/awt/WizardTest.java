/*
 * Drives a three-page Wizard through next, previous, show and last while a listener logs each
 * event. The listener first vetoes a change and later redirects one, and the log shows which page
 * each event named and whether it was flagged as the last page.
 */
package com.obnero.deploy.common.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Panel;

import org.junit.Test;

/**
 * The installers' card wizard: next() asks the listeners, who may veto or pick another page;
 * isLastPage tells whether the page moved to is the last one.
 */
public class WizardTest {

    /**
     * Pages are plain named panels, so the log and show(String) can refer to them by name.
     */
    static Panel page(String name) {
        Panel p = new Panel();
        p.setName(name);
        return p;
    }

    @Test
    public void listenersVetoOrRedirectPageChanges() {
        Wizard w = new Wizard();
        Panel a = page("a"), b = page("b"), c = page("c");
        w.add(a);
        w.add(b);
        w.add(c);
        final StringBuilder log = new StringBuilder();
        final boolean[] veto = { true };
        w.addWizardListener(new WizardListener() {
            public void nextBegin(WizardEvent e) {
                log.append("next:" + e.getNewPage().getName() + (e.isLastPage() ? "(last) " : " "));
                // While veto[0] is true the change is refused. Once it is false, a move to b is
                // redirected to the wizard's third child, which is c.
                if (veto[0]) e.setAllowChange(false);
                else if (e.getNewPage().getName().equals("b")) e.setNewPage(e.getCurrentPage().getParent().getComponent(2));
            }
            public void nextComplete(WizardEvent e) { log.append("at:" + e.getNewPage().getName() + " "); }
            public void previousBegin(WizardEvent e) { log.append("prev:" + e.getNewPage().getName() + " "); }
            public void previousComplete(WizardEvent e) { }
            public void finished(WizardEvent e) { }
            public void canceled(WizardEvent e) { }
            public void help(WizardEvent e) { }
        });
        // The wizard starts on a, the first page added. The vetoed move logs "next:b " and leaves
        // a current with no completion event.
        w.next();
        assertEquals(a, w.getCurrentPage());
        veto[0] = false;
        // This time the move toward b is redirected, so the log gets "next:b at:c " and c becomes
        // current.
        w.next();
        assertEquals(c, w.getCurrentPage());
        w.next();   // nothing after the last page
        // Going back from c logs "prev:b ". The following next from b is not redirected, because
        // its target is c, and it is flagged as the last page.
        w.previous();
        assertEquals(b, w.getCurrentPage());
        w.next();
        assertEquals("next:b next:b at:c prev:b next:c(last) at:c ", log.toString());
        // The neighbour lookups follow the order in which pages were added, and they give null
        // before the first page and after the last one.
        assertTrue(w.getNextPage(a) == b && w.getPreviousPage(a) == null && w.getNextPage(c) == null);
        w.show("a");
        assertEquals(a, w.getCurrentPage());
        w.last();
        assertEquals(c, w.getCurrentPage());
    }
}
