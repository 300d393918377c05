/*
 * Report tab for the server load log. initDatabase opens a LoadLogger on the given database, the
 * table needs no extra setup, and no filter component is offered.
 */
package com.obnero.deploy.admin.reporting;

import com.klg.jclass.util.swing.JCSortableTable;
import com.obnero.deploy.sam.log.Database;
import com.obnero.deploy.sam.log.LoadLogger;
import com.obnero.deploy.sam.log.LogException;
import com.obnero.deploy.sam.log.SizeLogLimit;

import java.awt.Component;

/**
 * This view displays the server load log
 */
public class ServerLoadView
        extends DataView
{
  public void initDatabase(Database db)
  {
     try {
        logger = new LoadLogger("123", db, new SizeLogLimit(0, -1, 0));
     } catch(LogException le) {
        // On failure the error is printed and logger keeps whatever value it had before.
        System.out.println(le);
        le.printStackTrace();
     }
  }

  public void initTable(JCSortableTable jc_table)
  { /*nothing yet*/ }


  public ServerLoadView()
  {
     super();

      // setup help context
      setHelpContext("HT_REPORTING-SERVERLOADLOG");
  }


  /**
   * Null tells ReportingPanel to add nothing to the toolbar for this tab.
   */
  public java.awt.Component getFilters(){ return null; }

}
