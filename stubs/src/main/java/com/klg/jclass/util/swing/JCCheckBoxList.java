// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.util.swing;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Stand-in for the JClass JCCheckBoxList (outside library, not served by any registry): only the
 * members this project calls. A JList whose rows are drawn as check boxes, ticked when selected,
 * and where a plain click toggles a row as a check box would (so the selected values are the
 * ticked ones).
 */
public class JCCheckBoxList extends JList {

    public JCCheckBoxList() {
        setCellRenderer(new ListCellRenderer() {
            private final JCheckBox box = new JCheckBox();

            public Component getListCellRendererComponent(JList list, Object value, int index,
                                                          boolean isSelected, boolean hasFocus) {
                box.setText(value == null ? "" : value.toString());
                box.setSelected(isSelected);
                box.setBackground(list.getBackground());
                box.setForeground(list.getForeground());
                box.setFont(list.getFont());
                box.setEnabled(list.isEnabled());
                return box;
            }
        });
    }

    /** A plain click acts as a toggling (menu-shortcut) click. */
    protected void processMouseEvent(MouseEvent e) {
        int toggle = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        if (e.getModifiersEx() == 0 || e.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK)
            e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx() | toggle,
                    e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger(), e.getButton());
        super.processMouseEvent(e);
    }
}
