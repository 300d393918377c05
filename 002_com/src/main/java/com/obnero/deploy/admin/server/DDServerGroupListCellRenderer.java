/*
 * Renders the server list with a group icon and name for a DDServerList, and a server icon and
 * label for a DDServer; other values keep the default text.
 */
package com.obnero.deploy.admin.server;

import com.obnero.deploy.admin.CommonIcons;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows server groups (DDServerList) by name and servers (DDServer) by their name, or their URL
 * where they have no name.
 */
public class DDServerGroupListCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof DDServerList) {
            setText(((DDServerList) value).getName());
            setIcon(CommonIcons.serverGroup);
        } else if (value instanceof DDServer) {
            DDServer server = (DDServer) value;
            String name = server.getServerName();
            // A null or empty server name falls back to the server's URL, so no row is blank.
            setText(name == null || name.length() == 0 ? server.getServer() : name);
            setIcon(CommonIcons.server);
        }
        return this;
    }
}
