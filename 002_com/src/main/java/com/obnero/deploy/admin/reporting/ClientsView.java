/*
 * Shows the client data report: each DataView load attaches a ClientDataLogger to the new
 * database, initTable sets sort tie-breakers, and getFilters returns the version-based client
 * filter panel.
 */
package com.obnero.deploy.admin.reporting;

import com.klg.jclass.util.swing.JCSortableTable;
import com.obnero.deploy.sam.log.ClientDataLogger;
import com.obnero.deploy.sam.log.Database;
import com.obnero.deploy.sam.log.LogException;
import com.obnero.deploy.sam.log.SizeLogLimit;

import java.awt.Component;

/**
 * View of the client data report.
 * <p>
 */
public class ClientsView extends DataView
{
   public ClientsView()
   {
      setHelpContext("HT_REPORTING-CLIENTS");
   }

   /**
    * Built after the DataView constructor has created dataModel, so the panel filters that shared
    * model.
    */
   protected ClientsRowFilters filters = new ClientsRowFilters(dataModel);

   public void initDatabase(Database database)
   {
      try
      {
         logger = new ClientDataLogger("123", database, new SizeLogLimit(0, -1, 0));
      }
      catch (LogException e)
      {
         System.out.println(e);
         e.printStackTrace();
      }
   }

   /**
    * Sorting by column 2, for example, orders rows by columns 2, 1, 3, then 0.
    */
   public void initTable(JCSortableTable table)
   {
      // secondary sort keys for each of the first four columns
      int sort0[] = { 0, 1, 3 };
      table.setKeyColumns(0, sort0);
      int sort1[] = { 1, 3, 0 };
      table.setKeyColumns(1, sort1);
      int sort2[] = { 2, 1, 3, 0 };
      table.setKeyColumns(2, sort2);
      int sort3[] = { 3, 1, 0 };
      table.setKeyColumns(3, sort3);
   }

   public Component getFilters()
   {
      return filters;
   }
}
