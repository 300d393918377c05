package com.obnero.deploy.admin.app;

import com.klg.jclass.cell.editors.JCComboBoxCellEditor;
import com.klg.jclass.table.JCCellStyle;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.SeriesModel;
import com.klg.jclass.table.data.AbstractDataSource;
import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.PanelTreeNode;
import com.obnero.deploy.admin.panels.JCTableButtonPanel;
import com.obnero.deploy.admin.panels.JCTablePanelModel;
import com.obnero.deploy.common.app.AppFile;
import com.obnero.deploy.common.app.ClassPath;
import com.obnero.deploy.common.app.JRE;
import com.obnero.deploy.common.app.Platform;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class ClasspathTreeNode extends DefaultMutableTreeNode
        implements PanelTreeNode {


  // class variables
  protected static JCLocaleManager li = JCLocaleManager.getDefault();
  // instance variables
  protected ApplicationTreeModel model;
    protected JCTableButtonPanel panel;
  protected JRE jre;
  protected ClassPath classpath;
  /**
   * One data source per node, reused every time the node is shown.
   */
  protected ClasspathModel classpathModel = new ClasspathModel();
  protected boolean editable = false;
  protected SeriesModel savedCellStyles;
  protected JCCellStyle classPathStyle;
  protected JCComboBoxCellEditor classPathEditor;
    /**
     * Used as the only combo choice when no platform files are found. It is also the first choice
     * buildClassPathList offers when not archive-only.
     */
    protected static final String [] emptyClassPath = { "$(INSTALLDIR)" };
    // The add all jars button and it's action
    protected JButton addAllJarsButton;
    /**
     * The action and button are created at most once per node.
     */
    protected AddAllJarsAction addAllJarsAction;

  // The last used column widths
  protected int[] columnWidths = {-1};
  // The default column widths used when columnWidths == -1.
  protected int[] defaultColumnWidths = {30};
/** Constructs a new ClasspathTreeNode. */
    public ClasspathTreeNode(ApplicationTreeModel model, JRE jre) {
        this.model = model;
        this.jre = jre;
        panel = model.getTablePanel();
        setUserObject(this);
    }

    /** Returns the string representation of this node. */
    @Override
    public String toString() {
        return li.getString("Node Classpath");
    }

    /** Returns the panel that represents this node. */
    @Override
    public JPanel getPanel() {
        return panel;
    }

    @Override
    public void showingPanel() {
        Administration.getAdministration().setJavaHelpContext("HN_BUNDLES-PLATFORMS");
        panel.setTitle(li.getString("Node Classpath"));
        // The data source edits whatever vector jre.getClassPaths() returns. hidingPanel hands the
        // pruned result back through setClassPaths.
        classpathModel.setClasspaths(jre.getClassPaths());
        panel.setTableModel(classpathModel);
        // The editors are created before the styles are cloned, so the saved snapshot includes
        // them. Restoring it on hide drops the classpath combo style set below.
        model.createJClassFieldEditorsAndRenderers();
        editable = model.isNodeEditable(this);
        panel.setEditable(editable);

        JCTable table = model.getTable();
        try {
            savedCellStyles = (table.cloneCellStyles());
        } catch (CloneNotSupportedException cnse) {
            // A clone failure reaches the caller as an unchecked NullPointerException.
            throw new NullPointerException("Can't clone table styles!!!");
        }

        // Set the column widths based on the saved user settings.
        for (int i = 0; i < columnWidths.length; i++) {
            // -1 means no width has been saved yet. The default character width at the same index
            // in defaultColumnWidths is used instead.
            if (columnWidths[i] == -1) {
                // use the default fixed chars width
                table.setPixelWidth(i, -999);
                table.setCharWidth(i, defaultColumnWidths[i]);
            } else {
                // use the saved pixel width
                table.setPixelWidth(i, columnWidths[i]);
            }
        }

        // since the model is being recreated make sure the table cell editor
        // is setup using the platform information.
        if (editable) {

            // The style is copied from cell (0,0) on the first editable showing and reused after
            // that.
            if (classPathStyle == null) {
                classPathStyle = new JCCellStyle(table.getCellStyle(0, 0));
                classPathEditor = new JCComboBoxCellEditor(emptyClassPath);
                classPathStyle.setCellEditor(classPathEditor);
            }
            classPathEditor.setEditable(true);
            // This is reapplied on every showing, because hidingPanel restores the saved styles,
            // which lack it.
            table.setCellStyle(-997, 0, classPathStyle);

            // offer the platform files as classpath choices.
            Vector cp_files = buildClassPathList(this, false);
            // The list is empty only when no PlatformTreeNode is found above this node.
            if (cp_files == null || cp_files.size() == 0) {
                classPathEditor.setModel(new DefaultComboBoxModel(emptyClassPath));
            } else {
                classPathEditor.setModel(new DefaultComboBoxModel(cp_files.toArray()));
            }

            // create the add all jars button/action if needed.
            if( addAllJarsAction == null ){
                addAllJarsAction = new AddAllJarsAction( this );
                addAllJarsButton = addAllJarsAction.createButton();
            }
            // The button is added on every editable showing. hidingPanel removes it every time,
            // whether or not the node was editable.
            panel.addExtraButton(addAllJarsButton);
        }
    }

    @Override
    public void hidingPanel() {
        Administration.getAdministration().clearJavaHelpContext("HN_BUNDLES-PLATFORMS");
        JCTable table = model.getTable();
        // Classpaths are written back first. getClasspaths drops empty entries before they reach
        // the JRE.
        jre.setClassPaths(classpathModel.getClasspaths());

        // Restore the table styles for this node
        if (savedCellStyles != null) {
            table.setCellStyles(savedCellStyles);
            savedCellStyles = null;
        }

        // Save the columnWidths for this node.
        for (int i = 0; i < columnWidths.length; i++) {
            // Save the pixel width so the column width will be constant
            // while moving between node panels.
            int width = table.getPixelWidth(i);
            // Only widths strictly between 0 and 33000 are stored. Otherwise the previous value,
            // possibly -1, is kept.
            if (width > 0 && width < 33000) {
                // Only save specific column widths.
                columnWidths[i] = width;
            }
        }
        // Out with the add all jars button if needed.
        panel.removeExtraButton();
        model.nodeChanged(this);
    }

    @Override
    public boolean canHidePanel() {
        // A cell whose editor cannot be closed keeps the user on this node.
        if (panel.closeEditor()) {
            return true;
        }
        return false;
    }

    /** Returns the icon to paint next to the panel. */
    @Override
    public Icon getPanelIcon(boolean sel, boolean expanded, boolean leaf,
                             int row, boolean hasFocus) {
        if (model.isNodeEditable(this)) {
            return CommonIcons.item;
        } else {
            return CommonIcons.itemFrozen;
        }
    }

    // -----
    // JCTablePanelModel
    //

    // Table data source that backs the table panel
  public class ClasspathModel extends AbstractDataSource
          implements JCTablePanelModel {
    String[] columns = {
            li.getString("Node Path")
    };

      Vector classpaths;

      @Override
      public Object getTableRowLabel(int row) {
          return null;
      }

      @Override
      public Object getTableColumnLabel(int column) {
          if (column >= 0 && column < columns.length) {
              return columns[column];
          } else {
              return null;
          }
      }

      @Override
      public int getNumRows() {
          // Only this method tolerates a null vector. The other accessors require setClasspaths to
          // have been called first.
          if (classpaths == null) return 0;
          return classpaths.size();
      }

      @Override
      public int getNumColumns() {
          return columns.length;
      }

      @Override
      public Object getTableDataItem(int row, int column) {
          if (row >= 0 && row < classpaths.size()) {
              ClassPath path = (ClassPath) classpaths.elementAt(row);
              switch (column) {
                  case 0:
                      return path.getFileName();
                  default:
                      return null;
              }
          } else {
              return null;
          }
      }

      @Override
      public boolean isCellEditable(int rowIndex, int columnIndex) {
          return editable;
      }

      @Override
      public boolean setTableDataItem(Object aValue, int rowIndex, int columnIndex) {
          // This always reports success. Rows out of range and columns other than 0 are silently
          // ignored.
          if (rowIndex >= 0 && rowIndex < classpaths.size()) {
              ClassPath path = (ClassPath) classpaths.elementAt(rowIndex);
              switch (columnIndex) {
                  case 0:
                      path.setFileName((String) aValue);
                      break;
                  default:
                      break;
              }
          }
          return true;
      }

      @Override
      public void addTableDataListener(JCTableDataListener l) {

      }

      @Override
      public void removeTableDataListener(JCTableDataListener l) {

      }

      /**
       * Get the current classpaths managed by this node.
       */
      public Vector getClasspaths() {
          // Null or empty-named entries are removed in place. For example, ["a", "", "b"] becomes
          // ["a", "b"].
          for (int i = 0; i < classpaths.size(); i++) {
              ClassPath path = (ClassPath) classpaths.elementAt(i);
              if (path == null || path.getFileName().equals("")) {
                  classpaths.removeElementAt(i);
                  // Removal shifts the next entry into index i, so i is stepped back to check it.
                  i--;
              }
          }
          return classpaths;
      }

      /**
       * Set the current classpaths managed by this node.
       */
      public void setClasspaths(Vector classpaths) {
          this.classpaths = classpaths;
      }

      /**
       * Add a new empty classpath entry on the given row, shifting any rows
       * down.
       */
      public void add(int row) {
          ClassPath classPath = new ClassPath();
          // Empty names are pruned by getClasspaths unless the user fills them in.
          classPath.setFileName("");
          classpaths.insertElementAt(classPath, row);
      }

      /**
       * Remove a classpath entry from the given row, shifting any following
       * rows up.
       */
      public void remove(int row) {
          // A negative row is ignored. A row at or past the size throws from Vector.
          if (row >= 0) {
              classpaths.removeElementAt(row);
          }
      }

    public void edit(int row) {
      // do nothing
    }

  } /* ClasspathModel */

  /*---------------------------------------------------------------------*/


  // check to see if the file is already in classpath.
  protected boolean inClassPath( String file ){
      Vector classpath = jre.getClassPaths();
      for( int i = 0; i < classpath.size(); i++ ){
          ClassPath classpath_entry = (ClassPath) classpath.elementAt(i);
          // Exact string match against the JRE's entries.
          if(file.equals(classpath_entry.getFileName())) return true;
      }
      return false;
  }

    // add all of the archived jars in the current platform as classpath entries.
    protected void addAllJars() {
        // Archives only. Directories and $(INSTALLDIR) are never bulk-added.
        Vector dist_jars = buildClassPathList(this, true);
        Vector add_list = new Vector();
        // Build the list of needed classpath entries (don't double up)
        for (int i = 0; i < dist_jars.size(); i++) {
            if (!inClassPath((String) dist_jars.elementAt(i))) {
                add_list.addElement(dist_jars.elementAt(i));
            }
        }
        // Add the needed classpath entries
        if (add_list.size() > 0) {
            // Any pending cell edit is closed before rows are inserted around it.
            panel.closeEditor();
            // Without a current row, insertion starts at 0. For example, with current row 2 and
            // two jars, they fill rows 2 and 3, and the old row 2 moves to 4.
            int row = Math.max(0,model.getTable().getCurrentRow());
            for (int i = 0; i < add_list.size(); i++) {
                panel.getTableModel().add(row + i);
                panel.getTableModel().setTableDataItem(add_list.elementAt(i),
                        row + i, 0);
            }
            // The model is set again so the table picks up the new row count.
            panel.setTableModel(panel.getTableModel());
            model.getTable().setCurrentCell(row, 0);
            model.getTable().repaint();
        }

    }

    // utility to build list of files for use as classpath entries.
    public static Vector buildClassPathList(DefaultMutableTreeNode node,
                                      boolean archive_only) {
        // Find the PlatformTreeNode above this node so that we can get a
        // list of files to use as classpath entries.
        while (!(node instanceof PlatformTreeNode) &&
                node != null) {
            // Walks up until a PlatformTreeNode is found. A null node stops the loop, because
            // instanceof is false for null.
            node = (DefaultMutableTreeNode) node.getParent();
        }
        if (node == null) {
            // No platform ancestor yields an empty list.
            return new Vector();
        }
        Platform platform = ((PlatformTreeNode) node).getPlatform();
        return buildClassPathList(platform, archive_only);
    }

    // utility to build list of files for use as classpath entries.
    public static Vector buildClassPathList(Platform platform,
                                      boolean archive_only) {
        // Get a list of files in the platform you can use as classpath
        // entries that are needed.
        Vector classpathFiles = new Vector();
        if (!archive_only) {
            // When not archive-only, $(INSTALLDIR) is always the first choice.
            classpathFiles.addElement("$(INSTALLDIR)");
        }
        Vector fileList = platform.listFiles();
        for (int i = 0; i < fileList.size(); i++) {
            AppFile appFile = (AppFile) fileList.elementAt(i);
            // Archives are always included, and directories only when not archive-only. Platform
            // file order is kept.
            if (appFile.isArchive() ||
                    (!archive_only && appFile.isDirectory())) {
                classpathFiles.addElement(appFile.getName());
            }
        }

        return classpathFiles;
    }


  // -- ActionListeners --//
  // ----- AddAllJars Button/Action  -------------------- //
  public static class AddAllJarsAction extends JCAction {
    /**
     * The class is static, so it keeps an explicit reference to the node it acts on.
     */
    private final ClasspathTreeNode node;
    protected AddAllJarsAction(ClasspathTreeNode node) {
      super(JCLocaleManager.getDefault().getString("Add All Jars"),
              JCLocaleManager.getDefault().getMnemonic("Add All Jars Mnemonic"),
              null);
      this.node = node;
      putValue(Action.SHORT_DESCRIPTION, li.getString("Add All Jars Short"));
      putValue(Action.LONG_DESCRIPTION, li.getString("Add All Jars Long"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      node.addAllJars();
    }
  }
}
