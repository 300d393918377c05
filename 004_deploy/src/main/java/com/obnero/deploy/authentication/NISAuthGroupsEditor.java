/*
 * Shows six labelled text fields for the settings of an NISAuthGroups object and writes them back
 * to it. setAuthInfo copies the object's values into the fields, and getAuthInfo pushes all six
 * field texts through the object's setters. Pressing Enter in any field, or moving focus away from
 * it, triggers that push, so edits reach the object without a separate save step. setEditable
 * switches all six fields between editable and read-only together.
 */
package com.obnero.deploy.authentication;

import com.obnero.deploy.authentication.resources.LocaleInfo;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for editing parameters relating to a NISAuthGroups object
 */
public class NISAuthGroupsEditor extends JPanel implements ActionListener, FocusListener
{
    protected JLabel factoryLabel;
    protected JTextField factoryEntry;
    protected JLabel providerLabel;
    protected JTextField providerEntry;
    protected JLabel gpServiceLabel;
    protected JTextField gpServiceEntry;
    protected JLabel gpAttributeLabel;
    protected JTextField gpAttributeEntry;
    protected JLabel usrServiceLabel;
    protected JTextField usrServiceEntry;
    protected JLabel usrAttributeLabel;
    protected JTextField usrAttributeEntry;

    /**
     * Holds the last value given to setEditable. It starts false, but the text fields keep their
     * own default of being editable until setEditable is first called.
     */
    protected boolean editable;

    protected NISAuthGroups authInfo;

    /** Constructor allowing a NISAuthGroups object 
     *       to be set on construction
     */
    public NISAuthGroupsEditor(NISAuthGroups src)
    {
        // init must run first because setAuthInfo writes into the text fields that init creates;
        // swapping these two calls would dereference null fields.
        init();
        setAuthInfo(src);
    }

    /** Sets the NIS interface being edited */
    public void setAuthInfo(NISAuthGroups src)
    {
        // The fields are refreshed from the new object straight away, so the panel always shows
        // the object it will later write back to.
        authInfo = src;

        // Redisplay the new information.
        factoryEntry.setText(authInfo.getInitialContextFactory());
        providerEntry.setText(authInfo.getProviderURL());
        gpServiceEntry.setText(authInfo.getGroupService());
        gpAttributeEntry.setText(authInfo.getGroupAttribute());
        usrServiceEntry.setText(authInfo.getUserService());
        usrAttributeEntry.setText(authInfo.getUserAttribute());
    }

    /** Returns the current NIS information interface */
    public NISAuthGroups getAuthInfo()
    {
        // Update the current interface with the latest data
        authInfo.setInitialContextFactory(factoryEntry.getText());
        // All six setters run on every call, even for fields the user did not touch. Each setter
        // checks unchanged(...) first and returns early, and only a new factory or provider URL
        // makes the object build a fresh directory context on its next query.
        authInfo.setProviderURL(providerEntry.getText());
        authInfo.setGroupService(gpServiceEntry.getText());
        authInfo.setGroupAttribute(gpAttributeEntry.getText());
        authInfo.setUserService(usrServiceEntry.getText());
        authInfo.setUserAttribute(usrAttributeEntry.getText());

        // Returns the same object it was given, now updated, not a copy.
        return authInfo;
    }

    /** Determines whether this editor can be modified. */
    public void setEditable(boolean editable)
    {
        this.editable = editable;

        factoryEntry.setEditable(editable);
        providerEntry.setEditable(editable);
        gpServiceEntry.setEditable(editable);
        gpAttributeEntry.setEditable(editable);
        usrServiceEntry.setEditable(editable);
        usrAttributeEntry.setEditable(editable);
    }

    public boolean isEditable()
    {
        return editable;
    }

    /** Establishes the user interface with the default values. */
    protected void init()
    {
			// The grid sits inside a nested panel; the outer JPanel's default FlowLayout gives it
			// its preferred size, so the fields do not stretch with the editor.
			JPanel fixedSizePanel = new JPanel();
			add(fixedSizePanel);
			// Six rows of two columns with 3-pixel gaps. Each label is added just before its
			// field, so the grid fills row by row with the label on the left.
			fixedSizePanel.setLayout(new GridLayout(6, 2, 3, 3));
	
			 factoryLabel = new JLabel(
									LocaleInfo.li.getString("JNDI Editor Context Factory"));
			 fixedSizePanel.add(factoryLabel);
			 factoryEntry = new JTextField();
			 fixedSizePanel.add(factoryEntry);
			 // The action listener handles Enter, and the focus listener handles leaving the field
			 // without pressing Enter.
			 factoryEntry.addActionListener(this);
			 factoryEntry.addFocusListener(this);
	
			providerLabel = new JLabel(
									LocaleInfo.li.getString("JNDI Editor Naming Service"));
			fixedSizePanel.add(providerLabel);
			providerEntry = new JTextField();
			fixedSizePanel.add(providerEntry);
			providerEntry.addActionListener(this);
			providerEntry.addFocusListener(this);
	
			gpServiceLabel = new JLabel(
							LocaleInfo.li.getString("JNDI Editor Group Service"));
			fixedSizePanel.add(gpServiceLabel);
	
			gpServiceEntry = new JTextField();
			fixedSizePanel.add(gpServiceEntry);
			gpServiceEntry.addActionListener(this);
			gpServiceEntry.addFocusListener(this);
	
			gpAttributeLabel = new JLabel(
									LocaleInfo.li.getString("JNDI Editor Group Attribute"));
			fixedSizePanel.add(gpAttributeLabel);
	
			gpAttributeEntry = new JTextField();
			fixedSizePanel.add(gpAttributeEntry);
			gpAttributeEntry.addActionListener(this);
			gpAttributeEntry.addFocusListener(this);
	
			usrServiceLabel = new JLabel(
									LocaleInfo.li.getString("JNDI Editor User Service"));
			fixedSizePanel.add(usrServiceLabel);
	
			usrServiceEntry = new JTextField();
			fixedSizePanel.add(usrServiceEntry);
			usrServiceEntry.addActionListener(this);
			usrServiceEntry.addFocusListener(this);
	
			usrAttributeLabel = new JLabel(
									LocaleInfo.li.getString("JNDI Editor User Attribute"));
			fixedSizePanel.add(usrAttributeLabel);
	
			usrAttributeEntry = new JTextField();
			fixedSizePanel.add(usrAttributeEntry);
	
			usrAttributeEntry.addActionListener(this);
			usrAttributeEntry.addFocusListener(this);
    }


    //----------------------------------------------------------------------
    // Listeners
    //----------------------------------------------------------------------

    /** Receives action events from components placed on the panel. */
    public void actionPerformed(ActionEvent e)
    {
        // Ignores which field fired and writes back all six fields at once.
        getAuthInfo();
    }

    /** Receives focus lost events from components placed on the panel.
      * Updates the data when the user changes a field without
      * pressing enter. */
    public void focusLost(FocusEvent fe)
    {
        getAuthInfo();
    }
    /**
     * Nothing to do on focus gain, because values are only read back when focus is lost.
     */
    public void focusGained(FocusEvent fe)
    {
        // Intentionally blank.
    }
}
