/*
 * Shows the client log report: each DataView load calls initDatabase to attach a ClientLogger to
 * the new database, and getFilters returns an event filter panel on the shared row-filtering
 * model.
 */
package com.obnero.deploy.admin.reporting;

import com.klg.jclass.util.swing.JCSortableTable;
import com.obnero.deploy.sam.log.ClientLogger;
import com.obnero.deploy.sam.log.Database;
import com.obnero.deploy.sam.log.LogException;
import com.obnero.deploy.sam.log.SizeLogLimit;

import java.awt.Component;

public class ClientLogView extends DataView
{
   /**
    * dataModel is set by the DataView constructor before this initializer runs; the filters test
    * column 2.
    */
   protected EventRowFilters filters = new EventRowFilters(dataModel, 2);

   public ClientLogView()
   {
      setHelpContext("HT_REPORTING-CLIENTLOG");
   }

   public void initDatabase(Database database)
   {
      try
      {
         logger = new ClientLogger("123", database, new SizeLogLimit(0, -1, 0));
      }
      catch (LogException e)
      {
         System.out.println(e);
         e.printStackTrace();
      }
   }

   public void initTable(JCSortableTable table)
   {}

   public Component getFilters()
   {
      return filters;
   }
}
