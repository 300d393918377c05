/*
 * Builds a wizard page as a vertical box: a content panel on top, a vertical spring, and a
 * horizontal row of AWT buttons at the bottom. The constructor's bit flags decide which of the
 * five buttons exist, and their labels come from the locale resource bundle. Buttons that were not
 * requested stay null, so callers must check what the getters return. setContentPane swaps the top
 * panel by rebuilding all three children in the same order, reusing the existing button row.
 */
package com.obnero.deploy.common.awt;

import com.obnero.deploy.common.awt.resources.LocaleInfo;
import com.obnero.deploy.common.jclass.util.swing.JCBrace;
import com.obnero.deploy.common.jclass.util.swing.JCSpring;

import java.awt.Button;
import java.awt.Container;
import java.awt.Panel;
import java.io.Serializable;
import java.util.ResourceBundle;

public class WizardPage extends Box implements Serializable {
    /**
     * Button labels are looked up here with getString, so a missing key raises
     * MissingResourceException while the page is being built.
     */
    protected ResourceBundle li = LocaleInfo.li;

    /**
     * Single-bit flags that can be OR-ed together; ALL is 1|2|4|8|16 = 31, and PREVIOUS|NEXT = 3
     * builds only those two buttons.
     */
    public static final int NO_BUTTONS = 0x00000000;
    public static final int PREVIOUS = 0x00000001;
    public static final int NEXT = 0x00000002;
    public static final int FINISH = 0x00000004;
    public static final int CANCEL = 0x00000008;
    public static final int HELP = 0x00000010;
    public static final int ALL = PREVIOUS | NEXT | FINISH | CANCEL | HELP;

    /**
     * These are resource bundle keys, not the text shown on the buttons.
     */
    public static final String NEXT_S = "Next";
    public static final String PREVIOUS_S = "Previous";
    public static final String HELP_S = "Help";
    public static final String FINISH_S = "Finish";

    /**
     * Each button field stays null unless its flag was passed to the constructor.
     */
    protected Button previousButton;
    protected Button nextButton;
    protected Button finishButton;
    protected Button cancelButton;
    protected Button helpButton;

    protected static final int GROUP_SPACING = 10;
    protected static final int MARGIN = 10;

    protected Panel buttonBox;
    protected Container contentPane;
    /**
     * Only stored and returned here; nothing in this class shows it.
     */
    protected String helpText = null;

    /* No-arg constructor, with ALL buttons enabled. */
    public WizardPage() {
        this(ALL);
    }

    /**
     * Example trace: NEXT|CANCEL = 10 gives brace, spring, brace, Next, brace, Cancel, trailing
     * brace.
     */
    public WizardPage(int button_flags) {
        // vertical box: content pane above, button row below
        super(Box.VERTICAL);

        // add a plain panel, under which other components can be added.
        contentPane = new Panel();
        // The child order of content pane, spring, then button box is repeated by setContentPane.
        add(contentPane);

        // filler between buttons and panel
        add(JCSpring.createVerticalSpring());

        buttonBox = Box.createHorizontalBox();
        buttonBox.setName("buttonbox");
        add(buttonBox);

        // if no buttons are requested, the button box stays empty
        if (button_flags == NO_BUTTONS) {
            // The empty button box is still added, so the layout keeps the same three children.
            return;
        }

        // a 10 pixel brace at the start, then a spring that takes up
        // any slack not used by the buttons.
        buttonBox.add(JCBrace.createHorizontalBrace(GROUP_SPACING));
        buttonBox.add(JCSpring.createHorizontalSpring());

        // Previous gets no brace of its own because it follows the spring; each later button is
        // preceded by a 10-pixel brace.
        if ((button_flags & PREVIOUS) != 0) {
            previousButton = new Button(li.getString(PREVIOUS_S));
            buttonBox.add(previousButton);
        }

        if ((button_flags & NEXT) != 0) {
            buttonBox.add(JCBrace.createHorizontalBrace(GROUP_SPACING));
            nextButton = new Button(li.getString(NEXT_S));
            buttonBox.add(nextButton);
        }
        if ((button_flags & FINISH) != 0) {
            buttonBox.add(JCBrace.createHorizontalBrace(GROUP_SPACING));
            finishButton = new Button(li.getString(FINISH_S));
            buttonBox.add(finishButton);
        }
        if ((button_flags & CANCEL) != 0) {
            buttonBox.add(JCBrace.createHorizontalBrace(GROUP_SPACING));
            cancelButton = new Button(
                    li.getString("DDCACancel"));
            buttonBox.add(cancelButton);
        }
        if ((button_flags & HELP) != 0) {
            buttonBox.add(JCBrace.createHorizontalBrace(GROUP_SPACING));
            helpButton = new Button(li.getString(HELP_S));
            buttonBox.add(helpButton);
        }
        // The trailing brace keeps a gap at the right edge after the last button.
        buttonBox.add(JCBrace.createHorizontalBrace(GROUP_SPACING));
    }

    /**
     * These getters return null for any button whose flag was not set.
     */
    public Button getNextButton() {
        return nextButton;
    }

    public Button getPreviousButton() {
        return previousButton;
    }

    public Button getFinishButton() {
        return finishButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getHelpButton() {
        return helpButton;
    }

    public void setHelpText(String help) {
        helpText = help;
    }

    public String getHelpText() {
        return helpText;
    }

    /**
     * The null check comes before removeAll, so a null argument leaves the current layout intact.
     */
    public void setContentPane(Container new_pane) {
        if (new_pane == null)
            throw new NullPointerException("content pane must be non-null");
        // removeAll also drops the spring and the button box, which is why both are added back
        // after the new pane.
        removeAll();
        contentPane = new_pane;
        add(contentPane);

        add(JCSpring.createVerticalSpring());
        // The same buttonBox instance is re-added, so the existing Button objects and anything
        // attached to them are kept.
        add(buttonBox);
    }

    public Container getContentPane() {
        return contentPane;
    }

}
