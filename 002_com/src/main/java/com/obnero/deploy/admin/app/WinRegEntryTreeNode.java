package com.obnero.deploy.admin.app;

import com.klg.jclass.cell.editors.JCComboBoxCellEditor;
import com.klg.jclass.table.JCCellStyle;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.SeriesModel;
import com.klg.jclass.table.data.AbstractDataSource;
import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.panels.JCTableButtonPanel;
import com.obnero.deploy.admin.panels.JCTablePanelModel;
import com.obnero.deploy.common.app.InstallData;
import com.obnero.deploy.common.app.RegistryKey;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node which contains the Windows Registry entries for an Application/Version.
 * These entries can only be edited if the node is editable.
 */
public class WinRegEntryTreeNode extends DefaultMutableTreeNode implements PanelTreeNode {
  protected ApplicationTreeModel model;
  protected JCTableButtonPanel panel;
  protected InstallData installData;
  protected RegistryModel regModel = new RegistryModel();
  protected boolean editable = false;
  protected SeriesModel savedCellStyles;
  protected JCCellStyle hkeyStyle;
  /**
   * Choices for the combo-box editor placed on column 0 when the panel is editable.
   */
  protected static final String[] hkeys = {
    "HKEY_CLASSES_ROOT", "HKEY_CURRENT_USER", "HKEY_LOCAL_MACHINE", "HKEY_USERS", "HKEY_CURRENT_CONFIG", "HKEY_DYN_DATA", "HKEY_PERFORMANCE_DATA"};

  /**
   * Kept for the life of the node so widths survive panel switches; hidingPanel fills them in and
   * showingPanel applies them.
   */
  protected int[] columnWidths = new int[] {-1, -1, -1, -1};               //-1 means use the default width
  protected int[] defaultColumnWidths = new int[] {18, 15, 12, 12}; 
  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  /**
   * Create a new WinRegEntryTreeNode<p>
   * @param model ApplicationTreeModel which holds this node and contains the table panel used to edit this Node
   * @param id InstallData which contains the registry keys and may be edited by this Node
   */
  public WinRegEntryTreeNode(ApplicationTreeModel model, InstallData id)
  {
    this.model = model;
    installData = id;
    panel = model.getTablePanel();
    setUserObject(this);
  }

  public String toString() {
    return li.getString("Node Win Registry");
  }

  public JPanel getPanel() {
    return panel;
  }

  public void showingPanel() {
    Administration.getAdministration().setJavaHelpContext("HN_BUNDLES-INSTALLDATA");
    //set the table panels title
    panel.setTitle(li.getString("Node Win Reg Entries"));

    //load the model info into the table
    regModel.setWinRegEntries(installData.getRegistryKeys());
    // The model holds the Vector that getRegistryKeys returned. hidingPanel hands it back through
    // setRegistryKeys after pruning incomplete rows.
    panel.setTableModel(regModel);
    model.createJClassFieldEditorsAndRenderers();

    //allow editing based on what the user can do
    editable = model.isNodeEditable(this);
    panel.setEditable(editable);

    //apply the saved column widths, or the default char widths if none saved
    JCTable table = model.getTable();

    for (int i=0;i<columnWidths.length;i++) {
      if (columnWidths[i] == -1) {
        table.setPixelWidth(i, -999); //use this to resize to char width
        table.setCharWidth(i, defaultColumnWidths[i]);
      } else {
        table.setPixelWidth(i, columnWidths[i]);
      }
    }   

    //add special editing styles when editable
    if (editable) {
      //make a temp copy of styles table so we can restore state when we leave the panel
      try {
        // The table comes from the tree model rather than this node. The styles are copied before
        // the combo style is applied so hidingPanel can put them back.
        savedCellStyles = table.cloneCellStyles();
      } catch(CloneNotSupportedException cnse) {
        // A clone failure is raised as an unchecked exception, so the method never goes on with
        // unsaved styles.
        throw new NullPointerException("Can't clone table styles!!!");
      }
            
      //setup combo-box of initial cells
      if (hkeyStyle == null) {
        JCComboBoxCellEditor hkey_editor = new JCComboBoxCellEditor(hkeys);
        hkeyStyle = new JCCellStyle(table.getCellStyle(0,0));
        hkeyStyle.setCellEditor(hkey_editor);
      }
      //apply the combo-box style to every row of the first column
      table.setCellStyle(-997,0,hkeyStyle);
    }
  }

  //called before the panel containing the table is removed
  public void hidingPanel() {
    // Order matters: keys are written back first, which drops rows missing HKEY, SKEY or name.
    // Then styles are restored and widths recorded, and the tree is notified last.
    Administration.getAdministration().clearJavaHelpContext("HN_BUNDLES-INSTALLDATA");
    JCTable table = model.getTable();

    //update registry keys
    installData.setRegistryKeys(regModel.getWinRegEntries());

    //restore table styles
    if (savedCellStyles != null) {
      table.setCellStyles(savedCellStyles);
      // Cleared so a later hide after a read-only show does not restore stale styles.
      savedCellStyles = null;
    }

    //save the col widths when we leave
    for (int i=0;i<columnWidths.length;i++) {
      int width = table.getPixelWidth(i);
      // Only widths from 1 to 32999 are kept. Anything else leaves the previous saved width, or -1
      // for the default.
      if (width > 0 && width < 33000) columnWidths[i] = width;
    }   

    //notify the tree that the node has changed
    model.nodeChanged(this);
  }

  public boolean canHidePanel() {
    //allow panel switch if no errors
    if (panel.closeEditor()) {
      return true;
    }

    return false;
  }

  public Icon getPanelIcon(boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // Checked on each render rather than read from the cached field, so the icon follows the
    // current permission.
    if (model.isNodeEditable(this)) {
      return CommonIcons.item;
    } else {
      return CommonIcons.itemFrozen;
    }
  }

  /**
   * TableModel managing a Vector of RegistryKeys
   */
  public class RegistryModel extends AbstractDataSource
      implements JCTablePanelModel {
    /**
     * Order must match cases 0 to 3 in getTableDataItem and setTableDataItem. Only the last two
     * labels are localized.
     */
    String[] columns = {"HKEY", "SKEY", li.getString("Panel Name"), li.getString("Panel Value")};
    Vector winRegEntries;

    // TableModel
    public Object getTableRowLabel(int index) {
      return null;
    }

    public Object getTableColumnLabel(int index) {
      return (index >= 0 && index < columns.length) ? columns[index] : null;
    }

    public int getNumRows() {
      // A null Vector shows as zero rows. The other methods need setWinRegEntries to have been
      // given a non-null Vector.
      return (winRegEntries == null) ? 0 : winRegEntries.size();
    }

    public int getNumColumns() {
      return 4;
    }

    public Object getTableDataItem(int row, int col){
      if (row >= 0 && row < winRegEntries.size()) {
        RegistryKey key = (RegistryKey)winRegEntries.elementAt(row);
        switch (col) {
        case 0: return key.getHKey();
        case 1: return key.getSKey();
        case 2: return key.getName();
        case 3: return key.getValue();
        default:
        }
      }

      return null;
    }
    
    
    public boolean isCellEditable(int rowIndex, int colIndex) {
      return editable;
    }


    public boolean setTableDataItem(Object value, int row, int col)
    {
      // Out-of-range rows and unknown columns are ignored, yet true is still returned. Values are
      // cast to String.
      if (row >= 0 && row < winRegEntries.size()) {
        RegistryKey key = (RegistryKey)winRegEntries.elementAt(row);
        switch (col) {
        case 0:
          key.setHKey((String)value);
          break;
        case 1:
          key.setSKey((String)value);
          break;
        case 2:
          key.setName((String)value);
          break;
        case 3:
          key.setValue((String)value);
          break;
        default:
        }
      }
      return true;
    }

    // JCTablePanelModel

    /*
     * return Vector of registry keys. remove any entries without an HKEY, SKEY or name.
     */
    public Vector getWinRegEntries() {
        // Entries must have non-null HKEY, SKEY and name to be tested. The decrement undoes the
        // shift after a removal: removing index 2 of 5 re-examines the new element at index 2. An
        // empty value is allowed.
        int i = 0;
        RegistryKey key;
        while ( i < winRegEntries.size()) {
            key = (RegistryKey) winRegEntries.elementAt(i);
            if (key == null || key.getHKey().equals("")
                || key.getSKey().equals("") || key.getName().equals("")) {
                winRegEntries.removeElementAt(i);
                --i;
            }
            ++i;
        }
        return winRegEntries;
    }

    public void setWinRegEntries(Vector entries) {
        winRegEntries = entries;
    }

    public void add(int row) {
        // Inserts a blank row at row, which must be 0 to size. If it is left blank,
        // getWinRegEntries drops it.
        RegistryKey key = new RegistryKey();
        key.setHKey("");
        key.setSKey("");
        key.setName("");
        key.setValue("");
        winRegEntries.insertElementAt(key, row);
    }

    public void remove(int row) {
      // A negative row is ignored. A row at or past the size throws.
      if (row >= 0) {
        winRegEntries.removeElementAt(row);
      }
    }

    public void edit(int row) {
      //No editor
    }

    // DataSource
    public void addTableDataListener(JCTableDataListener l) {
        //don't care
    }

    public void removeTableDataListener(JCTableDataListener l) {
        //don't care
    }
  }
	
}
