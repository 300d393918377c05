/*
 * Edits admin authorization rows in a JTable bound directly to authorization.data, with a toolbar
 * whose two actions add and delete rows. Column 0 picks a role from a combo box built from
 * readable labels and role class names, and columns 1 and 2 are free text. The panel listens to
 * the data model and sets isChanged on every change event, so edits, additions and deletions all
 * mark it changed. The delete action listens to the table's selection and is enabled only while at
 * least one row is selected.
 */
package com.obnero.deploy.admin.auth;

import com.klg.jclass.util.swing.JCAction;
import com.obnero.deploy.admin.panels.addremove.MappedComboBoxEditor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Provides an editor for AdminAuthorization data using a JTable
 * with a role column and two text columns.
 */
public class AdminAuthorizationTableEditor extends JPanel implements TableModelListener {

   /*========================================================================
   * Fields.
   *========================================================================*/

   /** The JTable representing the authorization data. */
   protected JTable table;

   /** The corresponding AdminAuthorization data object. */
   protected AdminAuthorization authorization;

   /** Whether or not the table has been altered. */
   protected boolean isChanged = false;

   /** The add-row action. */
   protected ActionNewRow newrowAction;

   /** The delete-row action. */
   protected ActionDeleteRow deleterowAction;

   /*==================================================================================*/



   /*========================================================================
   * Construction.
   *========================================================================*/

   /**
    * Creates a new AdminAuthorizationTableEditor.
    */
   public AdminAuthorizationTableEditor(AdminAuthorization authorization) {

      this.authorization = authorization;
      setLayout(new BorderLayout(0, 2));

      JToolBar toolbar = new JToolBar();
      toolbar.setFloatable(false);

      //create the table with editors and renderers
      table = new JTable(authorization.data);
      // The arrays are parallel: the label at each index pairs with the class name at the same
      // index, so their order must stay aligned if a role is added.
      String[] displayValues = {
       "Server Administrator",
        "Bundle Administrator"};
      String[] dataValues = {
       "com.obnero.deploy.common.roles.ServerAdminRole",
        "com.obnero.deploy.common.roles.BundleAdminRole"};
      MappedComboBoxEditor roleComboBox =
       new MappedComboBoxEditor(displayValues, dataValues);
      table.getColumnModel()
       .getColumn(0)
       .setCellEditor(roleComboBox);
      // The same object is also the renderer, so one component handles both showing and editing
      // column 0.
      table.getColumnModel()
       .getColumn(0)
       .setCellRenderer(roleComboBox);
      // One text editor is shared by columns 1 and 2, which works because a JTable edits at most
      // one cell at a time.
      DefaultCellEditor ed =
       new DefaultCellEditor(new JTextField());
      table.getColumnModel()
       .getColumn(1)
       .setCellEditor(ed);
      table.getColumnModel()
       .getColumn(2)
       .setCellEditor(ed);
      // After this registration, every change to the data sets isChanged, including the row
      // additions and removals made by the toolbar actions.
      authorization.data.addTableModelListener(this);

      newrowAction = new ActionNewRow(this);
      toolbar.add(newrowAction);
      deleterowAction = new ActionDeleteRow(this);
      toolbar.add(deleterowAction);

      // The delete action starts disabled, and this listener is what enables it once rows are
      // selected.
      table.getSelectionModel()
       .addListSelectionListener(deleterowAction);

      add(toolbar, BorderLayout.NORTH);
      add(new JScrollPane(table), BorderLayout.CENTER);
   }

   /*==================================================================================*/



   /*========================================================================
   * TableModelListener interface.
   *========================================================================*/

   public void tableChanged(TableModelEvent e) {
      // isChanged is only ever set to true here; nothing in this class resets it.
      isChanged = true;
   }

   /*==================================================================================*/



   /*========================================================================
   * Actions.
   *========================================================================*/

   /** Action for adding a new row to the table model. */
   protected static class ActionNewRow extends JCAction {

      private final AdminAuthorizationTableEditor editor;

      public ActionNewRow(AdminAuthorizationTableEditor editor) {
         super("ActionNew");
         this.editor = editor;
      }

      public void actionPerformed(ActionEvent e) {
         // The new row is added through the data model, which both the table and this panel
         // observe.
         editor.authorization.data.addRow();
      }
   }

   /** Action for removing rows. */
   protected static class ActionDeleteRow
    extends JCAction
    implements ListSelectionListener {

      private final AdminAuthorizationTableEditor editor;

      public ActionDeleteRow(AdminAuthorizationTableEditor editor) {
         super("ActionDelete");
         this.editor = editor;
         setEnabled(false);
      }

      public void actionPerformed(ActionEvent e) {

         //cancel any edit in progress, then remove the selected rows
         //from the bottom up so the indices stay valid

         int[] rows = editor.table.getSelectedRows();
         // The indices are captured before this call because clearing the selection discards them
         // and fires valueChanged, which disables this action.
         editor.table.clearSelection();
         // Cancelling throws away a pending edit instead of committing it to a row whose index is
         // about to shift.
         if (editor.table.getCellEditor() != null) {
            editor.table.getCellEditor()
             .cancelCellEditing();
         }
         // Example: with rows 1 and 3 selected, removing 3 and then 1 deletes both intended rows.
         // Removing 1 first would move the old row 3 to index 2, and the wrong row would go.
         for (int i = rows.length - 1; i >= 0; i--) {
            editor.authorization.data.removeRow(rows[i]);
         }
      }

      public void valueChanged(ListSelectionEvent e) {
         // The enabled state follows whether any row is selected. With nothing selected, the
         // removal loop would run zero times anyway.
         if (((ListSelectionModel) e.getSource()).isSelectionEmpty()) {
            setEnabled(false);
         } else {
            setEnabled(true);
         }
      }
   }

   /*==================================================================================*/

}
