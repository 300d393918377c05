package com.obnero.deploy.admin.panels;

import com.obnero.deploy.admin.PanelTreeNode;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the flat platform list of PlatformTreeModel (platforms and their JREs) with each node's
 * own icon and name.
 */
public class PlatformListCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof PanelTreeNode) {
            setIcon(((PanelTreeNode) value).getPanelIcon(isSelected, false, false, index, cellHasFocus));
        }
        return this;
    }
}
