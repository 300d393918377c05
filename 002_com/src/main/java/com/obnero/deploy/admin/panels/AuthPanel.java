package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.AuthContext;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.auth.AdminToolAuthContext;
import com.obnero.deploy.common.app.AccessControl;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <code>AuthPanel</code> is the base class for the authentication and
 * authorization panels that are placed in <code>AuthConfigPanel</code>.
 */
abstract public class AuthPanel extends JPanel
                                implements ItemListener
{
    protected AccessControl access;
    protected boolean editable;

    protected boolean showEditor = true;

    static protected JCLocaleManager li = JCLocaleManager.getDefault();
    protected JLabel noEditorLabel = new JLabel(li.getString("Panel No Edit Avail"));
    protected JComboBox authClassSelector = new JComboBox();
    protected File authDirectory = null;
    protected String authClassFileName = null;
    protected File authClassDataFile = null;
    protected String helpContext = "HT_AUTHCONFIG";
    protected AuthConfigPanel configPanel = null;

    protected Component editor = null;

    /**
     * Static, so once created a single context is shared by every panel.
     */
    static protected AuthContext authContext;

    /**
     * Default constructor.
     */
    public AuthPanel()
    {
        this( true );
    }

    /**
     * Create a new AuthPanel object, optionally without the editor.
     * **/
    public AuthPanel( boolean show_edit )
    {
        this( show_edit, null);
    }

    public AuthPanel(AuthConfigPanel root)
    {
        this( true, root );
    }

    /**
     * Calls the abstract label and list methods before subclass fields are initialized, so their
     * results must not depend on subclass instance fields. The list is filled before the listener
     * is added, so populating the selector fires no itemStateChanged.
     */
    public AuthPanel(boolean show_edit, AuthConfigPanel root)
    {
        this.showEditor = show_edit;
        this.configPanel = root;
        setLayout(new GridBagLayout());
        // Row 0 holds the title across two columns and row 1 holds the label and selector. Row 3
        // is left for the editor added by setupEditorPanel.
        add(getPanelTitle(), new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 20, 2, 20), 0, 0));
        add(getFieldLabel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 40, 2, 2), 0, 0));
        add(authClassSelector, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 20), 89, 0));
        initializeAuthList(authClassSelector);
        authClassSelector.addItemListener(this);
        authClassSelector.setEditable(true);
        authDirectory = getDefaultAuthDir();
    }

    abstract protected JLabel getPanelTitle();

    abstract protected JLabel getFieldLabel();

    abstract protected void initializeAuthList(JComboBox cb);

    /**
     * Set access control that governs auth
     */
    abstract public void setAccessControl(AccessControl access);

    /**
     * Get the access control object
     */
    public AccessControl getAccessControl()
    {
        return access;
    }

    /**
     * Get directory for files associated with authentication class.
     */
    public File getAuthDir()
    {
        return authDirectory;
    }

    /**
     * Set directory for files associated with authentication class.
     * Setting the auth directory resets the authentication class data file
     * so that it is located again in the new authentication directory.
     */
    public void setAuthDir(File location)
    {
        // Compares references, so a different File object for the same path still clears the data
        // file.
        if (authDirectory != location)
        {
            authDirectory = location;
            authClassDataFile = null;
            authClassFileName = null;
        }
    }

    /**
     * Get the 'auth' directory inside the build directory.
     * If the directory does not exist, it will be created.
     */
    public File getDefaultAuthDir()
    {
        // Side effect: the auth directory is created under the build directory if absent.
        File build_dir = Administration.getAdministration().getBuildDirectory();
        File auth_dir = new File( build_dir, "auth");
        if( auth_dir.isDirectory() == false )
        {
            auth_dir.mkdirs();
        }
        return auth_dir;
    }

    /**
     * commit the changes made to the authentication class and its data file
     */
    abstract public void commitChanges();

    /**
     * Called when the selected auth class changes.
     */
    abstract public void itemStateChanged(ItemEvent e);

    /**
     * reset the panel and all of its data to refresh from the data source
     */
    abstract public void resetData();

    /**
     * set the editable status of the combo-box -- this can prevent modifying a file.
     */
    public void setEditable (boolean editable)
    {
        // false both blocks typing and disables the selector.
        this.editable = editable;
        authClassSelector.setEditable( editable );
        authClassSelector.setEnabled(editable);
    }

    public AuthConfigPanel getRootAuthPanel()
    {
        return configPanel;
    }

    public void setRootAuthPanel(AuthConfigPanel root)
    {
        this.configPanel = root;
    }

    /**
     * determine if the combo-box is editable...
     */
    public boolean isEditable ()
    {
        return editable;
    }

    /**
     * Get name of authentication class
     */
    public String getAuthClassName()
    {
        return (String)authClassSelector.getSelectedItem();
    }

    /**
     * Get file name for authentication class data file.
     */
    public String getAuthClassFileName()
    {
        return authClassFileName;
    }

    /**
     * Get the authentication class data file.
     */
    public File getAuthClassDataFile()
    {
        return authClassDataFile;
    }

    /**
     * get the help context for this panel.
     */
    public String getHelpContext()
    {
        return helpContext;
    }

    /**
     * set the help context for this panel.
     */
    public void setHelpContext(String context)
    {
        this.helpContext = context;
    }

    protected void resetAuthEditor()
    {
        setupEditorPanel(noEditorLabel);
    }

    abstract protected void setAuthEditor();

    /**
     * Only one editor is shown at a time, so the previous one is removed before the new one is
     * added to row 3. Labels keep their own size, while other editors fill the cell. revalidate
     * lays the panel out again after the swap.
     */
    protected void setupEditorPanel(Component c)
    {
        if (editor != null)
        {
            editor.setSize(0, 0);
            remove(editor);
            editor = null;
        }

        editor = c;
        int expand = GridBagConstraints.BOTH;
        if (c instanceof JLabel)
        {
            expand = GridBagConstraints.NONE;
        }
        add(
            editor,
            new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, expand, new Insets(20, 20, 20, 20), 0, 0)
            );
        revalidate();
    }

    /**
     * Created on the first call and then reused by all panels, since the field is static.
     */
    protected AuthContext getAuthContext()
    {
        // Use an AdminToolAuthContext by default.
        if (authContext == null)
        {
            authContext = new AdminToolAuthContext(Administration.getAdministration());
        }
        return authContext;
    }
}
