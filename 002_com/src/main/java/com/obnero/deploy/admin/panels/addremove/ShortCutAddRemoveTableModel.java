/*
 * Presents a Vector of ShortCut objects as a seven-column table: type, name, link, desktop flag,
 * Windows icon, Windows icon index and Mac icon. getValueAt turns null strings into "", the
 * desktop string into a Boolean and the icon index into an Integer, and setValueAt converts these
 * values back. Changing a row's type clears its link, and the link cell of "uninstall" and
 * "update" rows cannot be edited, which ties column 0 to column 2. The model keeps the caller's
 * Vector and fires row events from add and remove.
 */
package com.obnero.deploy.admin.panels.addremove;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.app.AppFile;
import com.obnero.deploy.common.app.EntryPoint;
import com.obnero.deploy.common.app.ShortCut;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ShortCutAddRemoveTableModel extends AbstractTableModel
		implements AddRemoveTableModel
{
	protected static JCLocaleManager li=JCLocaleManager.getDefault();
	/**
	 * Headings are in column-index order; getColumnCount returns the literal 7, so this array and
	 * that number must change together.
	 */
	protected static final String[] columnHeadings = new String[] {
			li.getString("Node Type"),
			li.getString("Node Name"),
			li.getString("Node Link"),
			li.getString("Node Desktop"),
			li.getString("Node Shortcut Win Icon"),
			li.getString("Node Shortcut Win Icon Index"),
			li.getString("Node Shortcut Mac Icon")
			};

	protected Vector shortCutList;
	protected boolean editable = true;


	public ShortCutAddRemoveTableModel()
	{
		shortCutList = new Vector();
	}

	public ShortCutAddRemoveTableModel( Vector shortCutList )
	{
		this.shortCutList = shortCutList;
	}

	public void setShortCutList( Vector shortCutList )
	{
		this.shortCutList = shortCutList;
		fireTableDataChanged();
	}

	public Vector getShortCutList()
	{
		return shortCutList;
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void setEditable( boolean editable )
	{
		this.editable = editable;
	}

	public int getColumnCount()
	{
		return 7;
	}

	public String getColumnName( int columnIndex )
	{
		if ( columnIndex >= 0 && columnIndex < columnHeadings.length )
		{
			return columnHeadings[columnIndex];
		}
		return null;
	}

	/**
	 * Class objects cached in static fields shared by all instances; getColumnClass fills each one
	 * the first time it is requested.
	 */
	static Class stringClass;
	static Class booleanClass;
	static Class integerClass;

	// Loads a class by name, reporting a missing class as a linkage error
	static Class classForName( String name )
	{
		try
		{
			// Only java.lang names are passed in, so the error path is reached only if the runtime
			// lacks those classes.
			return Class.forName( name );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	/**
	 * JTable picks its default renderer and editor from this class, so column 3 (Boolean) shows a
	 * check box and column 5 (Integer) gets a number editor; any other column index gives null.
	 */
	public Class getColumnClass( int columnIndex )
	{
		switch( columnIndex )
		{
		case 0 : //type
			return ( stringClass == null)
					? (stringClass = classForName("java.lang.String"))
					: stringClass;
		case 1 : //name
			return ( stringClass == null)
					? (stringClass = classForName("java.lang.String"))
					: stringClass;
		case 2 : //link
			return ( stringClass == null )
					? (stringClass = classForName("java.lang.String"))
					: stringClass;
		case 3 : //desktop
			return (booleanClass == null)
					? (booleanClass = classForName("java.lang.Boolean"))
					: booleanClass;
		case 4 : //winIcon
			return ( stringClass == null )
					? (stringClass = classForName("java.lang.String"))
					: stringClass;
		case 5 : //winIconIndex
			return (integerClass == null)
					? (integerClass = classForName("java.lang.Integer"))
					: integerClass;
		case 6 : //macIcon
			return ( stringClass == null )
					? (stringClass = classForName("java.lang.String"))
					: stringClass;
		}
		return null;
	}

	public Object getValueAt( int rowIndex, int columnIndex )
	{
		if ( rowIndex >= 0 && rowIndex < shortCutList.size() )
		{
			ShortCut shortCut = (ShortCut)shortCutList.elementAt(rowIndex);
			switch( columnIndex )
			{
			case 0 :
				{
					//Type
					String type = shortCut.getType();
					if (type == null)
					{
						return "";
					}
					else
					{
						return type;
					}
				}
			case 1 :
				{
					//Name
					String name = shortCut.getName();
					if (name == null)
					{
						return "";
					}
					else
					{
						return name;
					}
				}
			case 2 :
				{
					//Link
					String link = shortCut.getLink();
					if (link == null)
					{
						return "";
					}
					else
					{
						return link;
					}
				}
			case 3 :
				{
					//Desktop
					String desktop = shortCut.getDesktop();
					// Only the exact string "true" maps to true, so "yes" or "TRUE" give false; a
					// null desktop string throws NullPointerException.
					if (desktop.equals("true"))
					{
						return new Boolean(true);
					}
					else
					{
						return new Boolean(false);
					}
				}
			case 4 :
				{
					//Win Icon
					String winIcon = shortCut.getWinIcon();
					if (winIcon == null)
					{
						return ("");
					}
					else
					{
						return (winIcon);
					}
				}
			case 5 :
				{
					//Win Icon Index
					return (new Integer(shortCut.getWinIconIndex()));
				}
			case 6 :
				{
					//Mac Icon
					String macIcon = shortCut.getMacIcon();
					if (macIcon == null)
					{
						return ("");
					}
					else
					{
						return (macIcon);
					}
				}
			}
		}
		// Reached for an out-of-range row or an unknown column.
		return (null);
	}


	public int getRowCount()
	{
		return shortCutList.size();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// The link of "uninstall" and "update" rows is locked even when editable is true; every
		// other cell follows the editable flag.
		if ( columnIndex == 2 ) // link not editable for uninstall/update shortcuts
		{
			Object value = getValueAt(rowIndex, 0);
			if ( "uninstall".equals(value) || "update".equals(value) )
				return false;
		}
		return editable;
	}


	public void setValueAt( Object aValue, int rowIndex, int columnIndex )
	{
		if ( rowIndex >= 0 && rowIndex < shortCutList.size() )
		{
			ShortCut shortCut = (ShortCut)shortCutList.elementAt(rowIndex);

			switch( columnIndex )
			{
			case 0 :    //type
				String type = shortCut.getType();

				// A null current type throws NullPointerException here. The link is reset to ""
				// only when the type really changes, and column 2 is refreshed so the cleared link
				// is redrawn; setting the same type keeps the link.
				if (!type.equals(aValue))
				{
					shortCut.setType( (String)aValue );
					shortCut.setLink( "" );
					fireTableCellUpdated( rowIndex, 2 );
				}
				break;

			case 1 :    //name
				shortCut.setName( (String)aValue );
				break;

			case 2 :    //link
				// AppFile and EntryPoint values are stored by name, and Strings are stored
				// directly; any other value, including null, leaves the link unchanged.
				if (aValue instanceof AppFile)
				{
					shortCut.setLink(( (AppFile)aValue ).getName());
				}
				else if (aValue instanceof EntryPoint)
				{
					shortCut.setLink(( (EntryPoint)aValue ).getName());
				}
				else if (aValue instanceof String)
				{
					shortCut.setLink( (String)aValue );
				}
				break;

			case 3 : //desktop
				// A null value throws NullPointerException on unboxing; the flag is saved as the
				// string "true" or "false", which matches the equals test in getValueAt.
				boolean desktop = ( (Boolean)aValue ).booleanValue();
				if (desktop)
				{
					shortCut.setDesktop("true");
				}
				else
				{
					shortCut.setDesktop("false");
				}
				break;

			case 4 : //winIcon
				shortCut.setWinIcon(( (String)aValue ));
				break;
			case 5 : //WinIconIndex
				// A cleared index cell is stored as 0.
				if (aValue == null)
				{
					shortCut.setWinIconIndex(0);
				}
				else
				{
					shortCut.setWinIconIndex(((Integer)aValue).intValue());
				}
				break;
			case 6 : //MacIcon
				shortCut.setMacIcon(( (String)aValue ));
				break;
			}
		}
	}


	public void add( int row )
	{
		ShortCut shortCut = new ShortCut();
		// Same rule as the other add/remove models: insert after the given row, or append when
		// that row is the last one or out of range.
		if ( row >= 0 && row < getRowCount() - 1 )
		{
			shortCutList.add( row + 1, shortCut );
			fireTableRowsInserted( row + 1, row + 1 );
		}
		else
		{
			shortCutList.add( shortCut );
			fireTableRowsInserted( shortCutList.size() - 1, shortCutList.size() - 1 );
		}
	}

	public void remove( int row )
	{
		// Without a range check, a bad index throws before any event fires.
		shortCutList.remove( row );
		fireTableRowsDeleted( row, row );
	}

	public static void main( String[] args )
	{

	}

}
