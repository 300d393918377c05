/*
 * Builds a two-column form of localized labels and fields and moves a ConnectionPolicy's values
 * into it and back. setConnectionPolicy keeps the policy and fills the combo boxes and text
 * fields; getConnectionPolicy writes the edited values into that same object, so it returns null
 * until a non-null policy has been set. Each combo box shows names from CommonEnums, and
 * PropertyUtils maps between a shown name and its stored value through the paired name and value
 * arrays.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.CommonEnums;
import com.obnero.deploy.common.app.ConnectionPolicy;
import com.obnero.deploy.util.PropertyUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a version's ConnectionPolicy in place: when the client connects to the server, how
 * access to the server is treated, and for a scheduled connection the start date and the
 * interval ("days hours:minutes", as the CAM's PolicyVerifier reads it).
 */
public class ConnectionPanel extends JPanel {
    /**
     * Only the reference is kept, so getConnectionPolicy changes the very object the caller passed
     * in, and the caller sees the edits there.
     */
    protected ConnectionPolicy policy;
    protected JComboBox when = new JComboBox(CommonEnums.CONNECTION_POLICY_NAMES);
    protected JComboBox access = new JComboBox(CommonEnums.ACCESS_POLICY_NAMES);
    protected JTextField startDate = new JTextField(20);
    /**
     * The three interval parts start at "0", which is also what setConnectionPolicy leaves in a
     * part the stored interval lacks.
     */
    protected JTextField days = new JTextField("0", 4);
    protected JTextField hours = new JTextField("0", 4);
    protected JTextField minutes = new JTextField("0", 4);
    /**
     * Shared by every panel; the label keys are looked up once, when a panel is built.
     */
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    public ConnectionPanel() {
        setLayout(new GridBagLayout());
        // The heading spans both columns; the rows below it each put a right-aligned label in
        // column 0 and the field in column 1.
        add(new JLabel(li.getString("Panel Connection Connect Prop")), new GridBagConstraints(0, 0, 2, 1, 0.0,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 20, 2, 20), 0, 0));
        addRow(1, "Panel Connection Connect To Server", when);
        addRow(2, "Panel Connection Connect To Server Is", access);
        addRow(3, "Panel Connection Schedule Start Date", startDate);
        JPanel interval = new JPanel();
        interval.add(days);
        interval.add(new JLabel(li.getString("Panel Connection Days")));
        interval.add(hours);
        interval.add(new JLabel(li.getString("Panel Connection Hours")));
        interval.add(minutes);
        interval.add(new JLabel(li.getString("Panel Connection Minutes")));
        addRow(4, "Panel Connection Interval", interval);
        // An empty panel with all the spare weight fills the space below the last row, so the rows
        // stay packed at the top instead of spreading out.
        add(new JPanel(), new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    }

    protected void addRow(int row, String key, JComponent field) {
        add(new JLabel(li.getString(key)), new GridBagConstraints(0, row, 1, 1, 0.0,
            0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 40, 2, 2), 0, 0));
        // Only the field column takes spare width (weightx 1.0), but with fill NONE each field
        // keeps its preferred size.
        add(field, new GridBagConstraints(1, row, 1, 1, 1.0,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 2, 2, 20), 0, 0));
    }

    public void setConnectionPolicy(ConnectionPolicy policy) {
        this.policy = policy;
        // With a null policy the fields keep their previous text and selections, and
        // getConnectionPolicy will return null.
        if (policy == null)
            return;
        when.setSelectedItem(PropertyUtils.fromEnum(policy.getWhen(), CommonEnums.CONNECTION_POLICY_NAMES,
            CommonEnums.CONNECTION_POLICY_VALUES));
        access.setSelectedItem(PropertyUtils.fromEnum(policy.getAccessPolicy(), CommonEnums.ACCESS_POLICY_NAMES,
            CommonEnums.ACCESS_POLICY_VALUES));
        Date start = policy.getStartScheduleDate();
        startDate.setText(start == null ? "" : PropertyUtils.writeLongDate(start));
        String[] parts = {"0", "0", "0"};
        if (policy.getScheduleInterval() != null) {
            // Splits on spaces and colons alike: "1 2:30" gives days 1, hours 2, minutes 30; a
            // shorter string such as "3" fills days only and leaves 0 in the rest, and tokens past
            // the third are ignored.
            StringTokenizer st = new StringTokenizer(policy.getScheduleInterval(), " :");
            for (int i = 0; i < parts.length && st.hasMoreTokens(); i++)
                parts[i] = st.nextToken();
        }
        days.setText(parts[0]);
        hours.setText(parts[1]);
        minutes.setText(parts[2]);
    }

    /**
     * Writes the fields back into the policy given to setConnectionPolicy and returns it. The
     * schedule is kept only for a scheduled connection; an unreadable start date is left out.
     */
    public ConnectionPolicy getConnectionPolicy() {
        if (policy == null)
            return null;
        policy.setWhen(PropertyUtils.toEnum((String) when.getSelectedItem(), CommonEnums.CONNECTION_POLICY_NAMES,
            CommonEnums.CONNECTION_POLICY_VALUES));
        policy.setAccessPolicy(PropertyUtils.toEnum((String) access.getSelectedItem(), CommonEnums.ACCESS_POLICY_NAMES,
            CommonEnums.ACCESS_POLICY_VALUES));
        long start = PropertyUtils.parseLongDate(startDate.getText().trim());
        // A parsed value of 0 is stored as no start date rather than as a Date at 0.
        policy.setStartScheduleDate(start == 0 ? null : new Date(start));
        // Rebuilds the form setConnectionPolicy reads: fields 1, 2 and 30 give "1 2:30".
        policy.setScheduleInterval(days.getText().trim() + " " + hours.getText().trim() + ":" + minutes.getText().trim());
        return policy;
    }

    public void setEditable(boolean editable) {
        // The combo boxes are disabled rather than set non-editable, because an editable JComboBox
        // would accept typed text instead of being locked.
        when.setEnabled(editable);
        access.setEnabled(editable);
        startDate.setEditable(editable);
        days.setEditable(editable);
        hours.setEditable(editable);
        minutes.setEditable(editable);
    }
}
