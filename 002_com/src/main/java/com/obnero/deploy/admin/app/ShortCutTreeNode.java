package com.obnero.deploy.admin.app;

import com.klg.jclass.cell.editors.JCComboBoxCellEditor;
import com.klg.jclass.table.CellStyleModel;
import com.klg.jclass.table.JCCellStyle;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.SeriesModel;
import com.klg.jclass.table.TableDataModel;
import com.klg.jclass.table.data.AbstractDataSource;
import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.panels.FileManagerPanel;
import com.obnero.deploy.admin.panels.FileStruct;
import com.obnero.deploy.admin.panels.JCTablePanelModel;
import com.obnero.deploy.admin.panels.ShortCutPanel;
import com.obnero.deploy.common.app.EntryPoint;
import com.obnero.deploy.common.app.InstallData;
import com.obnero.deploy.common.app.JRE;
import com.obnero.deploy.common.app.Platform;
import com.obnero.deploy.common.app.ShortCut;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Represents the shortcuts of the install data; responsible for displaying
 * them for editing.
 */
public class ShortCutTreeNode
extends DefaultMutableTreeNode
implements PanelTreeNode {

  /**
   * Index of the "Link" column in ShortCutModel.columns (0 type, 1 name, 2 link).
   */
  protected final static int LINK_COLUMN = 2;

  /**
   * JCLocaleManager used to find resources
   */
  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  protected ApplicationTreeModel model;
  protected ShortCutPanel panel;
  protected InstallData installData;
  /**
   * Until setShortcutEntries is called, the model has no entries and reports 0 rows.
   */
  protected ShortCutModel shortcutModel = new ShortCutModel();
  /**
   * A single flag for the whole table: isCellEditable returns it for every cell.
   */
  protected boolean editable = false;
  protected SeriesModel savedCellStyles;
  protected JCCellStyle normalStyle, typeStyle;
  protected final static String[] types = { li.getString("Node Shortcuts Type Java"),
                                            li.getString("Node Shortcuts Type File"),
                                            li.getString("Node Shortcuts Type Update"),
                                            li.getString("Node Shortcuts Type Uninstall")
                                            };
  protected JCCellStyle booleanStyle;
  protected final static String[] booleanValues = { li.getString("Node False"), li.getString("Node True") };
  protected JCCellStyle entryPointStyle;
  protected JCComboBoxCellEditor entryEditor;
  protected final static String[] emptyEntryPoints = { li.getString("Node Shortcuts No Entry Points Specified") };
  protected JCCellStyle fileStyle;
  protected JCComboBoxCellEditor fileEditor;
  protected final static String[] emptyFiles = { li.getString("Node No Files Were Specified") };
  /**
   * One slot per table column; both arrays hold six values, matching ShortCutModel.columns.
   */
  protected int[] columnWidths = { -1, -1, -1, -1, -1, -1 };
  protected int[] defaultColumnWidths = { 7, 12, 12, 5, 10, 8 };

  /**
   * Create the node with the specified installData.
   * @param model the model which owns me
   * @param installData the associated installData to edit
   */
  public ShortCutTreeNode(ApplicationTreeModel model, InstallData installData) {
    this.model = model;
    this.installData = installData;

    // allow user data to be this panel
    panel = model.getShortCutPanel();
    setUserObject(this);
  }

  /** Provide the name to identify the node to the user */
  public String toString() {
    return li.getString("Node Shortcuts");
  }

  // Below here are the methods needed to manage the panel associated with this node

  /** Return the panel associated with this node */
  public JPanel getPanel() {
    return panel;
  }

  /** The panel is about to be shown */
  public void showingPanel() {
    Administration.getAdministration().setJavaHelpContext("HN_BUNDLES-INSTALLDATA");
    // Entry-point names and the file list are gathered from the whole version containing this node
    // each time the panel is shown.
    panel.setShortCuts(installData.getShortcuts(),
                       buildEntryPointList(model.findVersion(this)),
                       buildFileList(model.findVersion(this)) );
    panel.setQueryUser(installData.getQueryUser());
    panel.setEditable(model.isNodeEditable(this));
  }

  /** The panel is about to be hidden */
  public void hidingPanel() {
    Administration.getAdministration().clearJavaHelpContext("HN_BUNDLES-INSTALLDATA");
    // Shortcuts and query user are written back to the install data before the model is notified.
    installData.setShortcuts(panel.getShortCuts());
    installData.setQueryUser(panel.getQueryUser());
    model.nodeChanged(this);
  }

  /**
   * Determine if the panel may be hidden (changed). You can use this method
   * as a hook to prevent the user from leaving if your data is invalid.
   * @return <tt>true</tt> if it may be hidden.
   */
  public boolean canHidePanel() {
    return true;
  }

  /** Get the icon to use for this node depending on context */
  public Icon getPanelIcon(boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    if (model.isNodeEditable(this)) {
      return CommonIcons.item;
    } else {
      return CommonIcons.itemFrozen;
    }
  }

  /**
   * Table adapter: one row per ShortCut in shortcutEntries, with columns in the order of the
   * columns array.
   */
  public class ShortCutModel extends AbstractDataSource
  implements JCTablePanelModel {

    Vector shortcutEntries;

    String[] columns = { li.getString("Node Type"), li.getString("Panel Name"),
                         li.getString("Node Link"), li.getString("Node Desktop"),
                         li.getString("Node Shortcut Win Icon"),
                         li.getString("Node Shortcut Win Icon Index"),
                        };

    // For JCTablePanelModel interface,
    public Object getTableRowLabel(int row) {
      return null;
    }

    public Object getTableColumnLabel(int column) {
      return columns[column];
    }

    /**
     * A null entry vector reads as an empty table.
     */
    public int getNumRows() {
      if (shortcutEntries == null)
        return 0;
      else
        return shortcutEntries.size();
    }

    public int getNumColumns() {
      return columns.length;
    }

    /**
     * The row must be a valid index into shortcutEntries. The icon index is returned boxed as an
     * Integer.
     */
    public Object getTableDataItem(int row, int column) {

      ShortCut cut = (ShortCut)shortcutEntries.elementAt(row);
      switch (column) {
        case 0:
          return cut.getType();
        case 1:
          return cut.getName();
        case 2:
          return cut.getLink();
        case 3:
          return cut.getDesktop();
        case 4:
          return cut.getWinIcon();
        case 5:
          return new Integer(cut.getWinIconIndex());
        case 6:
          return cut.getMacIcon();
      }

      return null;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return editable;
    }

    /**
     * Column 5 expects an Integer value. Changing the type also swaps the link-column editor for
     * that row. Always returns true.
     */
    public boolean setTableDataItem(Object value, int rowIndex, int columnIndex) {
      ShortCut cut = (ShortCut)shortcutEntries.elementAt(rowIndex);
      switch (columnIndex) {
        case 0: // type
          cut.setType((String)value);
          setEditorOnLinkColumn(model.getTable(), (String)value, rowIndex);
          break;
        case 1: // name
          cut.setName((String)value);
          break;
        case 2: // link
          cut.setLink((String)value);
          break;
        case 3: // Desktop
          cut.setDesktop((String)value);
          break;
        case 4: // Windows Icon
          cut.setWinIcon((String)value);
          break;
        case 5: // Windows Icon Index
          cut.setWinIconIndex( ((Integer)value).intValue() );
          break;
        case 6: // Macintosh Icon
          cut.setMacIcon((String)value);
          break;
      }

      return true;
    }

   /**
    * Return the shortcuts presented at this time
    */
    public Vector getShortcutEntries() {
      // Drops null rows and rows with an empty name or type from the vector itself, then returns
      // that same vector. The i-- rechecks the slot the next element shifts into: [A, blank,
      // blank, B] becomes [A, B].
      for (int i = 0; i < shortcutEntries.size(); i ++) {
        ShortCut shortcut = (ShortCut)shortcutEntries.elementAt(i);
        if(shortcut == null ||
                shortcut.getName().equals("") ||
                shortcut.getType().equals("") ) {
          shortcutEntries.removeElementAt(i);
          i--;
        }
      }
      return shortcutEntries;
    }

    /**
     * Set the shortcuts to be edited
     */
    public void setShortcutEntries(Vector entries) {
      // The given vector is stored, not copied, so table edits change the caller's vector.
      shortcutEntries = entries;
    }

    /** Create an empty element for the user to edit. */
    public void add(int row) {
      // A new row starts with an empty type and name, so getShortcutEntries drops it unless the
      // user fills in both. The row index must be between 0 and size.
      ShortCut shortcut = new ShortCut();
      shortcut.setType("");
      shortcut.setName("");
      shortcut.setLink("");
      shortcut.setDesktop("");
      shortcut.setWinIcon("");
      shortcut.setWinIconIndex("0");
      shortcut.setMacIcon("");

      shortcutEntries.insertElementAt(shortcut, row);
    }

    /** Remove the selected element. */
    public void remove(int row) {
      // The row must be a valid index.
      shortcutEntries.removeElementAt(row);
    }

    public void edit(int row) {  }

  }

  /**
   * Set the style for the link column. If the type's column is empty, we'll
   * default to the input style. If it is Java, then the editor becomes a combo
   * box of entry points; if it is a file, a combo box of files.
   */
  protected void setEditorOnLinkColumn(JCTable table, String type, int row) {
    // The style is set only when it differs, compared by identity. Type matching is exact and
    // case-sensitive against "java" and "file"; empty, null and any other type get the normal
    // style.
    CellStyleModel style = table.getCellStyle(row, LINK_COLUMN);

    if ( (type==null) || (type.length()==0) ) {
      if (style!=normalStyle) {
        table.setCellStyle(row, LINK_COLUMN, normalStyle);
      }
    } else if (type.equals("java")) {
      if (style!=entryPointStyle) {
        table.setCellStyle(row, LINK_COLUMN, entryPointStyle);
      }
    } else if (type.equals("file")) {
      if (style!=fileStyle) {
        table.setCellStyle(row, LINK_COLUMN, fileStyle);
      }
    } else {
      if (style!=normalStyle) {
        table.setCellStyle(row, LINK_COLUMN, normalStyle);
      }
    }
  }

  /**
   * Update all the styles of the "link" column, which is really based on the type
   * of the row.
   */
  protected void setEditorsOnLinkColumn()
  {
    // The local "model" here is the table's data source and hides the ApplicationTreeModel field.
    // Column 0 holds each row's type.
    JCTable table = model.getTable();
    TableDataModel model = table.getDataSource();
    for (int i=0; i<model.getNumRows(); i++) {
      String value = (String)model.getTableDataItem(i,0);
      setEditorOnLinkColumn(table, value, i);
    }
  }

  /**
   * depthFirstEnumeration covers the version node and all nested platforms. A JRE with no
   * entry-point list is skipped, and duplicate names are kept.
   */
  protected static Vector buildEntryPointList(DefaultMutableTreeNode version_node)
  {
    Vector all_entry_points = new Vector();

    //
    // Iterate through the whole version and pull out all the entry points
    //
    Enumeration e = version_node.depthFirstEnumeration();
    while(e.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
      if(node instanceof JavaTreeNode) {
        JRE jre = ((JavaTreeNode)node).jre;
        Vector entry_points = jre.listEntryPoints();
        if(entry_points == null) {
          continue;
        }
        for(int i=0; i < entry_points.size(); i ++) {
          EntryPoint ep = (EntryPoint)entry_points.elementAt(i);
          all_entry_points.addElement(ep.getName());
        }
      }
    }

    return all_entry_points;
  }

  public static Vector buildFileList(DefaultMutableTreeNode version_node)
  {
    Vector all_files = new Vector();

    // The list always starts with an empty string, ahead of any file names. Unless the node is a
    // VersionTreeNode, nothing else is added.
    all_files.addElement("");

    if (version_node instanceof VersionTreeNode) {

       Vector files = new Vector();
       Platform platform = ((VersionTreeNode)version_node).getVersion().getPlatform();
       // The version's platform tree is collected into FileStruct items, and only their file field
       // is listed.
       FileManagerPanel.recursePlatformsForFiles(platform, files);
       // create a list of files from the AppFiles
       for (int i = 0; i < files.size(); i++) {
         FileStruct file = (FileStruct)files.elementAt(i);
         all_files.addElement(file.file);
       }

    }

    return all_files;
  }

}
