/*
 * Edits a two-column table of user names and passwords held in a SimpleAuthentication object's
 * data model, with a toolbar that adds blank rows and deletes selected ones. When the object has
 * encryption enabled, any non-empty text written into the password column is replaced in the model
 * by Crypt.crypt of that text with a clock-derived salt. Password cells display as asterisks and
 * always open empty for editing. The column renderers and editors are set up again whenever the
 * table receives a new model.
 */
package com.obnero.deploy.authentication;

import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSortableTable;
import com.obnero.deploy.util.Codecs;
import com.obnero.deploy.util.Crypt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.UnsupportedEncodingException;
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
 *  Panel for editing a SimpleAuthentication object
 */
public class SimpleAuthEditor extends JPanel
				implements TableModelListener, PropertyChangeListener
{
	protected JCSortableTable table;
	protected SimpleAuthentication da;
	protected boolean isChanged = false;
    protected ActionNewRow newrowAction;
    protected ActionDeleteRow deleterowAction;

	/**
	 *  Constructor. Accepts a SimpleAuthentication object for
	 *  editing.
	 */
	public SimpleAuthEditor(SimpleAuthentication da)
	{
		this.da = da;
		setLayout(new BorderLayout(0, 2));

		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);

		table = new JCSortableTable(da.data);
        // Registered before setupTable, so a later model swap on the table re-runs setupTable
        // through propertyChange.
        table.addPropertyChangeListener(this);

        setupTable();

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
	 * Set only while tableChanged writes the encrypted value back. setValueAt fires tableChanged
	 * again, and without this flag the stored hash would itself be encrypted a second time.
	 */
	private boolean inTableChanged = false;

	public void tableChanged(TableModelEvent e)
	{
		if (inTableChanged)
		{
			return;
		}

		if (!da.encryptionEnabled)
		{
			return;
		}

		// Only updates to column 1 get past this check. An insert event reports all columns (-1),
		// so the blank rows from ActionNewRow are left alone.
		if ( (e.getColumn() != 1) || (e.getType() == TableModelEvent.DELETE) )
		{
			return;
		}

		// Only the event's first row is read, so an update spanning several rows encrypts just
		// that row.
		Object v = da.data.getValueAt(e.getFirstRow(), e.getColumn());

		if (v == null)
		{
			return;
		}
		if (!(v instanceof String))
		{
			return;
		}

		String s = (String) v;

		// Empty strings stay empty, so a blank password is never turned into a hash.
		if (s.length() == 0)
		{
			return;
		}

		long time = System.currentTimeMillis();
		byte[] salt_data = new byte[2];

		// The salt bytes are the two lowest bytes of the current millisecond count. For example, a
		// time of 1000 gives 232, then 1000 / 256 = 3 gives 3.
		salt_data[0] = (byte)( time % 256);
		time /= 256;
		salt_data[1] = (byte)( time % 256);

		salt_data = Codecs.base64Encode(salt_data);

		String salt;

		try
		{
			// Only the first two characters of the encoded salt are kept. "%%" is used if UTF8 is
			// not supported.
			salt = new String(salt_data, 0, 2, "UTF8");
		}
		catch(UnsupportedEncodingException uee)
		{
			salt = "%%";
		}

		String enc = Crypt.crypt(salt, s);

		// Replace the entered password with its encrypted form without
		// re-entering this listener.
		inTableChanged = true;
		da.data.setValueAt(enc, e.getFirstRow(), e.getColumn());
		inTableChanged = false;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("model"))
		{
			// A replaced model comes with fresh columns that lack these renderers and editors.
			setupTable();					// table model has changed
		}
	}

    void setupTable()
    {
        // Sets up the renderers and editors of the table columns. Called
        // on construction of the table and whenever the table model changes.

		// User column renderer/editor
		String name = da.data.getColumnName(0);
		TableColumn col = (table).getColumn(name);

		DefaultTableCellRenderer ren = new DefaultTableCellRenderer();

		ren.setHorizontalAlignment(SwingConstants.LEFT);

		col.setCellRenderer(ren);

		DefaultCellEditor ed = new DefaultCellEditor(new JTextField());

		col.setCellEditor(ed);

		// Password column renderer/editor
		name = da.data.getColumnName(1);
		col = (table).getColumn(name);
		col.setCellEditor(new PasswordTableCellEditor(this));
		ren = new PasswordTableCellRenderer(this);
		ren.setHorizontalAlignment(SwingConstants.LEFT);
		col.setCellRenderer(ren);
	}

	protected static class ActionNewRow
						extends JCAction
	{
        private final SimpleAuthEditor editor;

		public ActionNewRow(SimpleAuthEditor editor)
		{
			super("ActionNew");
            this.editor = editor;
		}

		public void actionPerformed(ActionEvent e)
		{
			Object[] row = new Object[2];

			row[0] = "";
			row[1] = "";

			// Appends a row with an empty user and an empty password. Because it arrives as an
			// insert, it is not encrypted.
			editor.da.data.addRow(row);
		}
	}

	protected static class ActionDeleteRow
						extends JCAction
						implements ListSelectionListener
	{
        private final SimpleAuthEditor editor;

		public ActionDeleteRow(SimpleAuthEditor editor)
		{
			super("ActionDelete");
            this.editor = editor;
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e)
		{
			// The selected indices are captured before the selection is cleared. Any running cell
			// edit is cancelled so it cannot write into a row that is being removed.
			int[] rows = (editor.table).getSelectedRows();

			(editor.table).clearSelection();

			if ((editor.table).getCellEditor() != null)
			{
				(editor.table).getCellEditor().cancelCellEditing();
			}

			// Rows are removed from the highest index down, so each removal leaves the remaining
			// indices valid. For a selection of {1, 3}, row 3 goes first, then row 1.
			Arrays.sort(rows);

			for (int i = rows.length - 1; i >= 0; i--)
			{
				editor.da.data.removeRow(rows[i]);
			}
		}

		public void valueChanged(ListSelectionEvent e)
		{
			// The delete action is enabled only while at least one row is selected.
			if ( ( (ListSelectionModel) e.getSource()).isSelectionEmpty())
			{
				setEnabled(false);
			}
			else
			{
				setEnabled(true);
			}
		}
	}

	static class PasswordTableCellRenderer
			extends DefaultTableCellRenderer
	{
        private final SimpleAuthEditor editor;

        PasswordTableCellRenderer(SimpleAuthEditor editor)
        {
            this.editor = editor;
        }

        protected void setValue(Object value)
        {
			// Every character, including those of an encrypted value, becomes '*', so the
			// displayed length matches the stored string. A null value shows as blank.
			StringBuffer sb = new StringBuffer(value == null
									 ? ""
									 : value.toString());

			for (int i = 0; i < sb.length(); i++)
			{
				sb.setCharAt(i, '*');
			}
			setText(sb.toString());
        }
	}

	static class PasswordTableCellEditor
				extends DefaultCellEditor
	{
        private final SimpleAuthEditor editor;

        PasswordTableCellEditor(SimpleAuthEditor editor)
        {
			super(new JPasswordField());
            this.editor = editor;
        }

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
				int row, int column)
		{
			// The editor always opens empty, so the current password or hash is never shown.
			// Whatever is typed replaces it when editing stops.
			delegate.setValue("");

			return editorComponent;
		}
	}
}
