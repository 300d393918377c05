/*
 * Edits a SimpleAuthentication's user and password table in a sortable Swing table, with toolbar
 * actions to append and delete rows. The panel listens to the authentication's model. When
 * encryption is enabled, it replaces each newly entered password with a crypt hash salted from
 * random bytes. Password cells draw as asterisks and open blank for editing, so the stored hash is
 * never shown or edited in place.
 */
package com.obnero.deploy.authentication;

import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSortableTable;
import com.obnero.deploy.authorization.DefaultEditor;
import com.obnero.deploy.util.Codecs;
import com.obnero.deploy.util.Crypt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Editor panel for the user/password table of a SimpleAuthentication.
 */
public class SimpleAuthEditor
    extends JPanel
    implements TableModelListener, PropertyChangeListener  {

    protected JCSortableTable table;
    /**
     * Its data model backs the table, and its encryptionEnabled flag decides whether passwords get
     * hashed.
     */
    protected SimpleAuthentication da;
    protected boolean isChanged = false;
    protected ActionNewRow newrowAction;
    protected ActionDeleteRow deleterowAction;

    /**
     * The constructor, SimpleAuthEditor
     */
    public SimpleAuthEditor(SimpleAuthentication da) {
        super();
        this.da = da;
        setLayout( new BorderLayout(0,2) );
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);

        table = new JCSortableTable(da.data);
        // Listens for the table's "model" property so that column setup is redone when the model
        // is replaced.
        table.addPropertyChangeListener(this);
        setupTable();

        // Every change to the model, including commits from the cell editors, reaches
        // tableChanged.
        da.data.addTableModelListener(this);

        newrowAction = new ActionNewRow(this);
        toolbar.add(newrowAction);
        deleterowAction = new ActionDeleteRow(this);
        toolbar.add(deleterowAction);
        table.getSelectionModel().addListSelectionListener(deleterowAction);

        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Set only while tableChanged writes a hash back, so the event that write fires is ignored
     * instead of hashing the hash again.
     */
    private boolean inTableChanged = false;

    private static final SecureRandom saltRandom = new SecureRandom();


    @Override
    public void tableChanged(TableModelEvent e) {
        if (inTableChanged) {
            return;
        }

        if (!da.encryptionEnabled) {
            return;  // don't encrypt
        }

        // is this the password?
        if ( (e.getColumn() == 1) && (e.getType() != TableModelEvent.DELETE) ) {
            // Rows added by addRow report TableModelEvent.ALL_COLUMNS rather than 1, so new empty
            // rows never reach here. Only the event's first row is read.
            String s;
            Object v = da.data.getValueAt(e.getFirstRow(), e.getColumn());
            if (v == null) return;
            if (!(v instanceof String)) return;
            s = (String) v;

            // A cleared cell keeps its empty string rather than storing a hash of nothing.
            if (s.length() == 0) return;  // ignore empty strings

            // encrypt it with a randomly generated salt
            byte salt_data[] = new byte[2];
            // Two random bytes are base64-encoded, and the first two encoded characters become the
            // salt passed to Crypt.crypt.
            saltRandom.nextBytes(salt_data);

            salt_data = Codecs.base64Encode(salt_data);
            String salt;
            try {
                salt = new String(salt_data, 0, 2, "UTF-8");
            } catch (UnsupportedEncodingException uee) {
                // A fixed fallback salt, used only if the UTF-8 charset is reported unsupported.
                salt = "%%";
            }
            String enc = Crypt.crypt(salt, s);

            // a hack to prevent infinite recursion
            inTableChanged = true;
            // This write fires another column-1 update on the same model; the flag set above makes
            // that nested call return at once.
            da.data.setValueAt(enc, e.getFirstRow(), e.getColumn());
            inTableChanged = false;

        }
    }


    /**
     * JTable fires "model" when setModel runs, and the rebuilt columns can lose the custom
     * renderer and editors, so setup is repeated.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("model")) {
            setupTable();
        }
    }


    /**
     * Sets up the renderers and editors of the table columns
     */
    void setupTable() {
        // configure the first column
        String name = da.data.getColumnName(0);
        // getColumn looks columns up by the model's column names and throws
        // IllegalArgumentException if a name is not found.
        TableColumn col = table.getColumn(name);
        DefaultTableCellRenderer ren = new DefaultTableCellRenderer();
        ren.setHorizontalAlignment(SwingConstants.LEFT);
        col.setCellRenderer(ren);
        DefaultCellEditor ed = new DefaultCellEditor(new JTextField());
        col.setCellEditor(ed);

        // configure the second column
        name = da.data.getColumnName(1);
        col = table.getColumn(name);
        // Column 1 gets the blanking password editor and the masking renderer.
        ed = new PasswordTableCellEditor(this);
        col.setCellEditor( ed );
        ren = new PasswordTableCellRenderer(this);
        ren.setHorizontalAlignment(SwingConstants.LEFT);
        col.setCellRenderer( ren );
    }


    protected static class ActionNewRow extends JCAction {
        private final SimpleAuthEditor editor;

        public ActionNewRow(SimpleAuthEditor editor) {
            super("ActionNew");
            this.editor = editor;
        }

        public void actionPerformed(ActionEvent e) {
            Object[] row = new Object[2];
            row[0] = "";
            row[1] = "";
            // Appends an empty user and password row; because the insert event names no single
            // column, tableChanged leaves it unhashed.
            editor.da.data.addRow(row);
        }
    }


    protected static class ActionDeleteRow extends JCAction
        implements ListSelectionListener {

        private final SimpleAuthEditor editor;

        public ActionDeleteRow(SimpleAuthEditor editor) {
            super("ActionDelete");
            this.editor = editor;
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Maps the sortable table's selected rows to indices in da.data, because the view may
            // order rows differently.
            int rows[] = DefaultEditor.selectedDataRows(editor.table, editor.da.data);
            // Clearing the selection also disables this action through valueChanged. Cancelling
            // any open edit keeps it from writing into a row about to be removed.
            editor.table.clearSelection();
            if (editor.table.getCellEditor() != null) {
                editor.table.getCellEditor().cancelCellEditing();
            }
            // we have to delete rows from the end first, because deleting rows
            // may affect the indices
            Arrays.sort (rows);
            // Removes rows from the highest index down. With rows {1, 3}, removing 3 and then 1
            // hits both; removing 1 first would move the old row 3 to index 2.
            for (int i=rows.length - 1; i>= 0; i--) {
                editor.da.data.removeRow(rows[i]);
            }
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {
            if (((ListSelectionModel)e.getSource()).isSelectionEmpty()) {
                setEnabled(false);
            } else {
                setEnabled(true);
            }
        }
    }

    // utility classes for dealing with passwords
    
    static class PasswordTableCellRenderer extends DefaultTableCellRenderer {

        private final SimpleAuthEditor editor;

        PasswordTableCellRenderer(SimpleAuthEditor editor) {
            super();
            this.editor = editor;
        }

        @Override
        protected void setValue(Object value) {
            // The mask has the length of the stored value, which is the hash rather than the typed
            // password; null shows as an empty cell.
            StringBuffer sb = new StringBuffer( value == null ? "" : value.toString() );
            for (int i=0; i < sb.length(); i++) {
                sb.setCharAt(i, '*');
            }
            setText( sb.toString() );
        }
    }



    /**
     * Typed text is echoed masked, and the committed value is the plain text, which tableChanged
     * then hashes.
     */
    static class PasswordTableCellEditor extends DefaultCellEditor {

        private final SimpleAuthEditor editor;

        PasswordTableCellEditor(SimpleAuthEditor editor) {
            super ( new JPasswordField() );
            this.editor = editor;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Every edit starts from an empty field, so the stored hash is never loaded into the
            // editor and re-hashed as if it were a password.
            delegate.setValue("");   // reset it to blank, no matter what the existing value is
            return editorComponent;
        }



    }

}
