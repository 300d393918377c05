/*
 * Shows a version's UpdatePolicy in a small localized form, with a policy choice and a scheduled
 * date, and writes it back. setUpdatePolicy keeps the object and fills the fields; getUpdatePolicy
 * changes that same object and returns null until a non-null one was set.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.CommonEnums;
import com.obnero.deploy.common.app.UpdatePolicy;
import com.obnero.deploy.util.PropertyUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a version's UpdatePolicy in place: the policy and the date of a scheduled update.
 */
public class UpdatePanel extends JPanel {
    /**
     * Only the reference is kept, so getUpdatePolicy edits the caller's object.
     */
    protected UpdatePolicy update;
    protected JComboBox policy = new JComboBox(CommonEnums.UPDATE_POLICY_NAMES);
    protected JTextField schedule = new JTextField(20);
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    public UpdatePanel() {
        setLayout(new GridBagLayout());
        add(new JLabel(li.getString("Panel Update Properties")), new GridBagConstraints(0, 0, 2, 1, 0.0,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 20, 2, 20), 0, 0));
        add(new JLabel(li.getString("Panel Update Policy")), new GridBagConstraints(0, 1, 1, 1, 0.0,
            0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 40, 2, 2), 0, 0));
        add(policy, new GridBagConstraints(1, 1, 1, 1, 1.0,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 2, 2, 20), 0, 0));
        add(new JLabel(li.getString("Panel Update Schedule")), new GridBagConstraints(0, 2, 1, 1, 0.0,
            0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 40, 2, 2), 0, 0));
        add(schedule, new GridBagConstraints(1, 2, 1, 1, 1.0,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 2, 2, 20), 0, 0));
        // An empty filler panel takes all spare space, which keeps the two rows at the top-left.
        add(new JPanel(), new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    }

    public void setUpdatePolicy(UpdatePolicy update) {
        this.update = update;
        // A null policy leaves the fields as they were.
        if (update == null)
            return;
        policy.setSelectedItem(PropertyUtils.fromEnum(update.getUpdatePolicy(), CommonEnums.UPDATE_POLICY_NAMES,
            CommonEnums.UPDATE_POLICY_VALUES));
        // No schedule shows as an empty field, which getUpdatePolicy turns back into no schedule.
        schedule.setText(update.getSchedule() == null ? "" : PropertyUtils.writeLongDate(update.getSchedule()));
    }

    /**
     * Writes the fields back into the policy given to setUpdatePolicy and returns it; an empty or
     * unreadable date clears the schedule.
     */
    public UpdatePolicy getUpdatePolicy() {
        if (update == null)
            return null;
        update.setUpdatePolicy(PropertyUtils.toEnum((String) policy.getSelectedItem(), CommonEnums.UPDATE_POLICY_NAMES,
            CommonEnums.UPDATE_POLICY_VALUES));
        // A parsed value of 0 is stored as a null schedule rather than as a Date at 0.
        long date = PropertyUtils.parseLongDate(schedule.getText().trim());
        update.setSchedule(date == 0 ? null : new Date(date));
        return update;
    }

    public void setEditable(boolean editable) {
        // The combo box is disabled because setEditable on a JComboBox would only allow typing a
        // free value.
        policy.setEnabled(editable);
        schedule.setEditable(editable);
    }
}
