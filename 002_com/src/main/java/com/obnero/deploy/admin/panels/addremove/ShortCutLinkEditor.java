/*
 * Edits and renders the link cell of a shortcut table, choosing the widget from the row's type in
 * column typeColumn. Rows of type "java" get a combo box of entry-point names built from
 * entryList, "file" rows are handed to a FilesEditor, and any other type shows "--" or an "ERROR"
 * label. getTableCellEditorComponent saves the row's type in currentType, and getCellEditorValue
 * then reads it, so the value returned depends on the row opened last. setEntryList must be called
 * before a "java" row is edited, or entryList.size() throws.
 */
package com.obnero.deploy.admin.panels.addremove;

import com.obnero.deploy.common.app.EntryPoint;

import java.awt.Component;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 *
 *  Editor for file path/entry point combinations
 *
 *
 */
public class ShortCutLinkEditor extends AbstractCellEditor
		implements TableCellEditor, TableCellRenderer
{

	protected FilesEditor filesEditor;
	protected JComboBox comboBox;
	protected Vector entryList;
	protected int typeColumn;
	protected String currentType;

	public ShortCutLinkEditor( int typeColumn )
	{
		this.typeColumn = typeColumn;
		filesEditor = new FilesEditor();
		comboBox = new JComboBox();
		comboBox.setBorder( BorderFactory.createEmptyBorder() );
	}

	public void setEntryList( Vector entryList )
	{
		this.entryList = entryList;
	}

	public void setFileList( Vector fileList )
	{
		filesEditor.setFileList( fileList );
	}

	public Object getCellEditorValue()
	{
		// Follows the type captured when editing started, not the row's current type.
		if ( "java".equals( currentType ) )
		{
			return comboBox.getSelectedItem();
		}
		else if ( "file".equals( currentType ) )
		{
			return filesEditor.getCellEditorValue();
		}
		else
		{
			// For unknown types the model's setValueAt receives the String "--" and stores it as
			// the link.
			return "--";
		}
	}

	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
	{
		Component ret;
		// The type is read through the table, so row is a view index, as JTable passes it.
		currentType = (String)table.getValueAt( row, typeColumn );

		if ( "java".equals( currentType ) )
		{
			// The list is rebuilt on every edit, so changes to entryList appear the next time a
			// cell opens; EntryPoint entries are shown by name, so the stored link string from
			// value can be selected below.
			Vector items = new Vector( entryList.size() );
			for ( int i = 0; i < entryList.size(); i++ )
			{
				Object entry = entryList.elementAt( i );
				if ( entry instanceof EntryPoint )
				{
					items.add( ( (EntryPoint)entry ).getName() );
				}
				else
				{
					items.add( entry );
				}
			}
			comboBox.setModel( new DefaultComboBoxModel( items ) );
			comboBox.setSelectedItem( value );
			ret = comboBox;
		}
		else if ( "file".equals( currentType ) )
		{
			ret = filesEditor.getTableCellEditorComponent( table, value, isSelected, row, column );
		}
		else
		{
			ret = new JLabel( "ERROR" );
		}
		return ret;
	}

	  public Component getTableCellRendererComponent(
		  JTable table,
		  Object value,
		  boolean isSelected,
		  boolean hasFocus,
		  int row,
		  int column)
	  {
		Component component = null;
		Object type = table.getValueAt( row, typeColumn );
		if ( "java".equals( type ) || "file".equals( type ) )
		{
			// do nothing, value shown properly
		}
		else
		{
			// Rows whose type is neither "java" nor "file" display "--" in place of the stored
			// link.
			value = "--";
		}
		// The renderer is chosen by the class of the value, so a null link value would throw
		// NullPointerException here.
		component = table.getDefaultRenderer( value.getClass() )
				.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
		return component;
	  }

} // end class
