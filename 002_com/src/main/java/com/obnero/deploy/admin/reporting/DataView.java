/*
 * Base of the report views: the constructor shows a placeholder over a filtering model with no
 * data, and loadTable re-reads the log database, swaps a new table model into that same filtering
 * model and builds the sortable table once. Subclasses supply the logger, sort keys and filter
 * panel, and each load points the shared print, record, load and export actions at this view.
 */
package com.obnero.deploy.admin.reporting;

import com.klg.jclass.cell.swing.JCCellRendererToJTable;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.cell.JCLabelFieldCellRenderer;
import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCSortableTable;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.sam.log.Database;
import com.obnero.deploy.sam.log.Field;
import com.obnero.deploy.sam.log.FileDatabase;
import com.obnero.deploy.sam.log.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FontMetrics;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * View data
 * <p>
 *
 */
public abstract class DataView extends JScrollPane
{
   protected JCSortableTable table;
   protected RowFilteringTableModel dataModel;
   protected Administration admin = Administration.getAdministration();
   protected Database db;
   protected Logger logger;
   protected File dataFile;
   /**
    * Pixel width of 'X' in the table font; stays -1 until the first loadTable measures it.
    */
   protected int charWidth = -1;
   protected String helpContext = "";
   protected static JCLocaleManager lm = JCLocaleManager.getDefault();

   /**
    * Make the table model.
    */
   public DataView()
   {
      //make an empty database
      db = new FileDatabase(admin.getBuildDirectory(), false);
      // Created once and kept for the view's life, so filter panels built by subclasses on it stay
      // attached across reloads.
      dataModel = new RowFilteringTableModel(null, null);

      JLabel l = new JLabel(lm.getString("Report DataView Refresh To View"),SwingConstants.CENTER );
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(l, BorderLayout.NORTH);

      setViewportView(panel);
   }

   /**
    * Create a table view from a filtered table model extracted from the database.
    */
   protected void loadTable()
   {
      // Each load makes a new FileDatabase and calls initDatabase again, so logger is replaced
      // too.
      db = new FileDatabase(admin.getBuildDirectory(), false);
      initDatabase(db);

      dataModel.setTableModel(new TableModelFromSamDatabase(db));
      // The table and its column setup are built only on the first load; later loads only change
      // the model data.
      if (table == null)
      {
         table = new JCSortableTable();
         table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

         table.sizeColumnsToFit(-1);
         TableCellRenderer renderer = table.getDefaultRenderer
          ((stringClass == null)?
            (stringClass = classForName("java.lang.String")): 
            stringClass);
         if (renderer instanceof JLabel)
         {
            ((JLabel) renderer).setHorizontalAlignment(JLabel.LEFT);
         }
         table.setModel(dataModel);
         initTable(table);
         
         TableColumnModel cm = table.getColumnModel();
         Field[] fields = logger.getFields();
         // getGraphics returns null while the component is not displayable, so the first load
         // needs this view on screen.
         FontMetrics fm = getGraphics().getFontMetrics(table.getFont());
         charWidth = fm.charWidth('X');

         for (int i = 0; i < cm.getColumnCount(); i++)
         {
            TableColumn column = cm.getColumn(i);
            // Column i takes the width of field i, e.g. displayWidth 12 with an 'X' of 7 pixels
            // gives 84 pixels; fields needs an entry for every column.
            column.setPreferredWidth(fields[i].displayWidth * charWidth);
            column.setWidth(fields[i].displayWidth * charWidth);
            // render each column with a label field cell renderer
            JCLabelFieldCellRenderer cr = new JCLabelFieldCellRenderer();
            cr.setInvalidInfo(new JCInvalidInfo(false, 1));
            column.setCellRenderer(new JCCellRendererToJTable(cr));
         }

        }
      
      // The actions are shared singletons, so the view loaded most recently is the one they print,
      // show, reload and export.
      ActionPrintJTable.getAction().setCurrentJTable(table);
      ActionShowSelectedRecord.getAction().setCurrentJTable(table);
      ActionLoadFromServer.getAction().setCurrentDataView(this);
      ActionExport.getAction().setCurrentDataView(this);
      setViewportView(table);
   }

   public abstract void initTable(JCSortableTable table);
   public abstract void initDatabase(Database database);
   public abstract Component getFilters();

   protected boolean getLog()
   {
      return getLog(getName());
   }

   protected boolean getLog(String logFile)
   {
      dataFile = new File(admin.getBuildDirectory(), logFile);
      // dataFile points into the build directory and is the target passed to downloadFile;
      // getDataFile returns it afterwards.
      return admin.downloadFile(lm.getString("Report DataView Progress Title"), logFile, "LOG", dataFile, false);
   }

   /** Return the table being viewed by this DataView.
    * 
    * @return result Return table being viewed by this DataView.
    */
  public JTable getTable()
   {
      return table;
   }

    /** Return the name of this DataView.
     * 
     * @return result Return the name of this DataView.
     */   
  public String getName()
   {
      // Lets getName work before any load by creating the logger from the placeholder database.
      if (logger == null)
         initDatabase(db);
      return logger.getName();
   }

   public File getDataFile()
   {
      return dataFile;
   }

   public String getHelpContext()
   {
      return helpContext;
   }

   public void setHelpContext(String helpContext)
   {
      this.helpContext = helpContext;
   }


 static Class stringClass;


   static Class classForName(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // A missing class is turned into an unchecked error, so callers need no try block.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
