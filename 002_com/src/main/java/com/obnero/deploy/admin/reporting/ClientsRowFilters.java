package com.obnero.deploy.admin.reporting;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.admin.app.ApplicationTreeNode;
import com.obnero.deploy.admin.app.VersionTreeNode;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableModel;

/**
 *
 * The panel that lets a user select a row filter for the Client Activitiy table.
 * <p>
 *
 */
public class ClientsRowFilters extends JPanel implements ItemListener, TreeModelListener
{

   /**
    * The possible filters that can be applied to hide rows in
    * the client activities table.
    */
   protected TableModelRowFilter filters[] = { new NoFilter(), new NotCurrentFilter(), new CurrentFilter(), new NotCurrentConnectedFilter() };

   protected static JCLocaleManager li = JCLocaleManager.getDefault();
   
   /**
    * Parallel to filters. True where the filter looks up current versions and so needs the
    * application tree loaded.
    */
   protected boolean needsBundles[] = { false, true, true, true };
   protected RowFilteringTableModel rftm;
   protected Hashtable currentVersions = null;

   /**
    * Starts true so the first lookup builds the table.
    */
   protected boolean rebuildCurrentVersions = true;
   protected JComboBox combo = null;
   
    /**
     * Construct the filter panel.
     */
   public ClientsRowFilters(RowFilteringTableModel rftm)
   {
      setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
      this.rftm = rftm;
      JLabel label = new JLabel(li.getString("Row Filter Filter Label"));
      combo = new JComboBox();

      combo.setModel(new DefaultComboBoxModel(filters));
      // The show-all filter is applied before the listener is added, so the initial selection
      // fires nothing.
      rftm.setFilter(filters[0]);
      combo.setSelectedIndex(0);
      combo.addItemListener(this);
      // Tree changes mark the cached current versions as stale.
      Administration.getAdministration().getApplicationTreeModel().
       addTreeModelListener(this);

      add(label);
      add(combo);
   }

   /**
    * Set the filter when the user changes the combo box.
    */
   public void itemStateChanged(ItemEvent e)
   {
      if (e.getStateChange() == ItemEvent.SELECTED)
      {
         int selected_index = 0;
         // Identity search. The item is always one of filters because the combo model was built
         // from that array.
         while (filters[selected_index] != e.getItem())
            selected_index++;
         // The tree must be loaded before a version-based filter can be applied.
         if (needsBundles[selected_index] &&
             !Administration.getAdministration().getApplicationTreeModel().isLoaded())
         {
            // load the application tree in the background, then apply the filter
            new JCSwingWorker()
            {
               public void start()
               {
                  ProgressManager.userWait();
               }

               public Object construct()
               {
                  Administration.getAdministration().
                   getApplicationTreeModel().refresh();
                  return null;
               }

               public void finished()
               {
                  // Reads the combo's selection at completion time, which may differ from the item
                  // that started the load.
                  rftm.setFilter((TableModelRowFilter)combo.getSelectedItem());
                  ProgressManager.userResume();
               }
            };
            // Returns so that the filter is applied only after the tree has loaded.
            return;
   }
         rftm.setFilter((TableModelRowFilter)e.getItem());
      }
   }

   /**
    * Listeners to rebuild the current versions table whenever
    * the bundle tree changes.
    */
   public void treeNodesChanged(TreeModelEvent e)
   {
      // Only sets the flag. The rebuild happens on the next getCurrentVersion call.
      rebuildCurrentVersions = true;
   }

   /**
    * Listeners to rebuild the current versions table whenever
    * the bundle tree changes.
    */
   public void treeNodesInserted(TreeModelEvent e)
   {
      rebuildCurrentVersions = true;
   }

   /**
    * Listeners to rebuild the current versions table whenever
    * the bundle tree changes.
    */
   public void treeNodesRemoved(TreeModelEvent e)
   {
      rebuildCurrentVersions = true;
   }

   /**
    * Listeners to rebuild the current versions table whenever
    * the bundle tree changes.
    */
   public void treeStructureChanged(TreeModelEvent e)
   {
      rebuildCurrentVersions = true;
   }

   /**
    * Build the current versions table to get the current version
    * given a bundle name.  Return null if the bundle doesn't exist.
    */
   public Version getCurrentVersion(String bundle_name)
   {
      // For each application, the first version in tree order that is neither deleted nor a
      // server-only version... is taken as current. Applications with no such version get no
      // entry.
      if (rebuildCurrentVersions)
      {
         currentVersions = new Hashtable();
         ApplicationTreeModel btm = Administration.getAdministration().
          getApplicationTreeModel();
         for (int i = 0; i < btm.getChildCount(btm.getRoot()); i++)
         {
            ApplicationTreeNode bn = (ApplicationTreeNode)btm.getChild(btm.getRoot(), i);
            Application bundle = bn.getApplication();
            for (int j = 0; j < btm.getChildCount(bn); j++)
            {
               VersionTreeNode vn = (VersionTreeNode)btm.getChild(bn, j);
               Version version = vn.getVersion();
               if (!version.isDeleted() && version.isServerVersion())
               {
                  // The node is loaded before its version is cached.
                  vn.loadNode();
                  currentVersions.put(bundle.getName(), version);
                  break;
         }
               }
            }
         rebuildCurrentVersions = false;
         }
      // Null when the bundle is unknown or has no qualifying version.
      return (Version)currentVersions.get(bundle_name);
      }

   /**
    * The filter that shows all rows.
    */
   class NoFilter implements TableModelRowFilter
   {
     /**
      * @return result Returns text label for the component.
      */
       public String toString()
       {
          return li.getString("Row Filter No Filter");
       }

      /**
       * @param TableModel m DefaultTableModel for the component.
       * @param int row_index Row Index
       * @return result True if row is showable, otherwise false.
       */
      public boolean isRowShowable(TableModel m, int row_index)
      {
         return true;
      }
   }

   /**
    * The filter that shows rows in which the active version to
    * which the client was connected is not the same as the
    * current version.
    */
   class NotCurrentFilter implements TableModelRowFilter
   {     
     /**
      * @return result Returns text label for the component.
      */
       public String toString()
    {
          return li.getString("Row Filter Not Current Filter"); 
    }
     
      /**
       * @param TableModel m DefaultTableModel for the component.
       * @param int row_index Row Index
       * @return result True if row is showable, otherwise false.
       */
      public boolean isRowShowable(TableModel m, int row_index)
      {
         // Column 3 holds the bundle name and column 4 the version the client used.
         String bundle_name = (String)m.getValueAt(row_index, 3);
         String using_version = (String)m.getValueAt(row_index, 4);
         Version current_version = getCurrentVersion(bundle_name);
         // Rows whose bundle has no current version are hidden by every version filter.
         if (current_version == null)
            return false;
         if (current_version.getName().equals(using_version))
            return false;
            return true;
         }
      }

   /**
    * The filter that shows rows in which the active version to
    * which the client was connected is the current version.
    */
   class CurrentFilter implements TableModelRowFilter
   {     
     /**
      * @return result Returns text label for the component.
      */
       public String toString()
       {
          return li.getString("Row Filter Current Filter"); 
       }
     
      /**
       * @param TableModel m DefaultTableModel for the component.
       * @param int row_index Row Index
       * @return result True if row is showable, otherwise false.
       */
      public boolean isRowShowable(TableModel m, int row_index)
      {
         String bundle_name = (String)m.getValueAt(row_index, 3);
         String using_version = (String)m.getValueAt(row_index, 4);
         Version current_version = getCurrentVersion(bundle_name);
         if (current_version == null)
            return false;
         if (current_version.getName().equals(using_version))
            return true;
         return false;
      }
   }
   
   /**
    * the filter that shows rows in which the active version to
    * which the client was connected is not the same as the
    * current version but the client has connected after the
    * creation date of the current version.
    */
   class NotCurrentConnectedFilter implements TableModelRowFilter
   {
     /**
      * @return result Returns text label for the component.
      */
       public String toString()
       {
          return li.getString("Row Filter Not Current Connect Filter");
    }

      /**
       * @param TableModel m DefaultTableModel for the component.
       * @param int row_index Row Index
       * @return result True if row is showable, otherwise false.
       */
      public boolean isRowShowable(TableModel m, int row_index)
      {
         String bundle_name = (String)m.getValueAt(row_index, 3);
         String using_version = (String)m.getValueAt(row_index, 4);
         Version current_version = getCurrentVersion(bundle_name);
         if (current_version == null)
            return false;
         if (current_version.getName().equals(using_version))
            return false;
         // Column 5 holds the client's last connection date.
         Date creation_date = current_version.getCreationDate();
         Date last_connected = (Date)m.getValueAt(row_index, 5);
         // Reference comparison: it hides the row when both dates are null or are the same object.
         if (last_connected == creation_date)
            return false;
         if (last_connected == null)
            return false;
         // Without a creation date, any non-current connected row is shown.
         if (creation_date == null)
            return true;
         // before is strict, so a connection exactly at creation time is shown.
         if (last_connected.before(creation_date))
            return false;
         return true;
      }
   }
}
