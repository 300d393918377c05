/*
 * Tree node and table model that show and edit the classpath entries of one JRE in a shared table
 * panel. On showingPanel the node passes the JRE's classpath Vector to its ClasspathModel and
 * hands that model to the panel. Row edits, inserts and removals then act on that same Vector, and
 * hidingPanel stores it back on the JRE and notifies the tree model. The node's editable flag is
 * set from whether the JRE is a server JRE, and the model's isCellEditable reads it. canHidePanel
 * returns true only once the panel's cell editor has closed.
 */
package com.obnero.deploy.admin.platforms;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.PlatformTreeModel;
import com.obnero.deploy.admin.panels.TablePanel;
import com.obnero.deploy.admin.panels.TablePanelModel;
import com.obnero.deploy.common.platforms.PlatformClassPath;
import com.obnero.deploy.common.platforms.PlatformJRE;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

public class PlatformClasspathTreeNode extends DefaultMutableTreeNode
  implements PanelTreeNode {
  protected PlatformTreeModel model;

  protected TablePanel panel;

  protected PlatformJRE jre;

  protected PlatformClassPath classpath;

  /**
   * One model per node, created with this node as owner so its cells follow this node's editable
   * flag.
   */
  protected ClasspathModel classpathModel = new ClasspathModel(this);

  /**
   * Starts true and is reset on every showingPanel from the JRE's server flag.
   */
  protected boolean editable = true;

  /**
   * A locale-sensitive get string with embedded substitution parsing for
   * consistent type-safe strings
   */
  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  public PlatformClasspathTreeNode(PlatformTreeModel model, PlatformJRE jre) {
    this.model = model;
    this.jre = jre;
    this.panel = model.getTablePanel();
    setUserObject(this);
  }

  public String toString() {
    return li.getString("Platform Node Classpath");
  }

  public JPanel getPanel() {
    return panel;
  }

  public void showingPanel() {
    Administration.getAdministration().setJavaHelpContext("HN_PLATFORM-JRE");
    panel.setTitle(li.getString("Platform Node Classpath"));
    classpathModel.setClasspaths(jre.getClassPaths());
    panel.setTableModel(classpathModel);
    // Kept on the node as well as passed to the panel, because ClasspathModel.isCellEditable reads
    // it from here.
    editable = !jre.isServerJRE();
    panel.setEditable(editable);
  }

  public void hidingPanel() {
    // Stores the Vector the model has been editing, including any rows added or removed while the
    // panel was shown.
    jre.setClassPaths(classpathModel.getClasspaths());
    model.nodeChanged(this);
  }

  public boolean canHidePanel() {
    // Hiding is allowed only when the panel's editor closes; otherwise false is returned.
    if (panel.closeEditor()) return true;
    return false;
  }

  public Icon getPanelIcon(boolean sel, boolean expanded, boolean leaf,
    int row, boolean hasFocus) {
    // Relies on being the child of a JRETreeNode, as JRETreeNode's constructor builds it, so the
    // icon reflects the parent JRE's state.
    JRETreeNode jreNode = (JRETreeNode) getParent();
    if (jreNode.getJRE().isDeleted()) return CommonIcons.deleted;
    if (jreNode.getJRE().isServerJRE()) return CommonIcons.itemFrozen;
    else return CommonIcons.item;
  }

  /**
   * Single-column table over a Vector of PlatformClassPath objects, showing and editing each
   * entry's file name.
   */
  public static class ClasspathModel extends AbstractTableModel
    implements TablePanelModel {
    String[] columns;

    Vector classpaths;

    private final PlatformClasspathTreeNode owner;

    public ClasspathModel(PlatformClasspathTreeNode owner) {
      this.owner = owner;
      columns = new String[] { li.getString("Platform Node Path")};
    }

    public String getColumnName(int column) {
      // A column index out of range yields null instead of throwing.
      if (column >= 0 && column < columns.length) return columns[column];
      return null;

    }

    public int getRowCount() {
      // Before setClasspaths has been called, or after it was given null, the table reports no
      // rows.
      if (classpaths == null) return 0;
      else return classpaths.size();

    }

    public int getColumnCount() {
      return columns.length;

    }

    public Object getValueAt(int row, int column) {
      if (row >= 0 && row < classpaths.size()) {
        PlatformClassPath path =
          (PlatformClassPath) classpaths.elementAt(row);
        switch (column) {
        case 0:
          return path.getFileName();
        default:
          break;
        }
      }
      return null;

    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // Every cell shares the owner's flag, so a server JRE's classpath is read-only as a whole.
      return owner.editable;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      if (rowIndex >= 0 && rowIndex < classpaths.size()) {
        PlatformClassPath path =
          (PlatformClassPath) classpaths.elementAt(rowIndex);
        switch (columnIndex) {
        case 0:
          // Column 0 is the only column; the new value must be a String.
          path.setFileName((String) aValue);
          break;
        default:
          break;
        }
      }
    }

    public Vector getClasspaths() {
      return classpaths;
    }

    public void setClasspaths(Vector classpaths) {
      this.classpaths = classpaths;
      // Tells listeners the whole table changed, so the panel redraws with the new rows.
      fireTableDataChanged();
    }

    /**
     * Inserts a blank entry just below the given row: add(2) inserts at index 3, and add(-1)
     * inserts at index 0.
     */
    public void add(int row) {
      PlatformClassPath classPath = new PlatformClassPath();
      classpaths.insertElementAt(classPath, row + 1);
      fireTableRowsInserted(row + 1, row + 1);
    }

    public void remove(int row) {
      // A negative row is ignored, so nothing is removed and no event is fired.
      if (row >= 0) {
        classpaths.removeElementAt(row);
        fireTableRowsDeleted(row, row);
      }
    }

    public void edit(int row) {
    }

  }

}
