package com.obnero.deploy.admin.panels.addremove;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 *
 *  Editor and renderer for a column that stores one of a list of codes but shows each code
 *  by its display name: display[i] stands for data[i].
 *
 */
public class MappedComboBoxEditor extends AbstractCellEditor
		implements TableCellEditor, TableCellRenderer
{
	protected String[] display;
	protected String[] data;
	protected JComboBox comboBox;

	public MappedComboBoxEditor( String[] display, String[] data )
	{
		this.display = display;
		this.data = data;
		comboBox = new JComboBox( display );
		comboBox.setBorder( BorderFactory.createEmptyBorder() );
	}

	/**
	 * The display name of a code; a code not in the list shows as it is.
	 */
	protected Object toDisplay( Object value )
	{
		for ( int i = 0; i < data.length; i++ )
		{
			if ( data[i].equals( value ) )
			{
				return display[i];
			}
		}
		return value;
	}

	public Object getCellEditorValue()
	{
		int index = comboBox.getSelectedIndex();
		return index < 0 ? null : data[index];
	}

	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
	{
		comboBox.setSelectedItem( toDisplay( value ) );
		return comboBox;
	}

	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column )
	{
		Object shown = value == null ? "" : toDisplay( value );
		return table.getDefaultRenderer( String.class )
				.getTableCellRendererComponent( table, shown, isSelected, hasFocus, row, column );
	}

} // end class
