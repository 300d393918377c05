package com.obnero.deploy.admin.panels;

import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.app.ApplicationTreeNode;
import com.obnero.deploy.admin.app.VersionTreeNode;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the flat bundle list of ApplicationTreeModel: each bundle with its icon, and its versions
 * under it with an indented icon (frozen for a server version).
 */
public class BundleVersionListCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof VersionTreeNode) {
            setIcon(((VersionTreeNode) value).getVersion().isServerVersion()
                    ? CommonIcons.versionFrozenIndent : CommonIcons.versionIndent);
        } else if (value instanceof ApplicationTreeNode) {
            setIcon(((ApplicationTreeNode) value).getPanelIcon(isSelected, false, false, index, cellHasFocus));
        }
        return this;
    }
}
