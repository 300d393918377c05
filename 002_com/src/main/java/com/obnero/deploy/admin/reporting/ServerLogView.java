/*
 * Report tab for server connection records. initDatabase opens a ServerLogger on the given
 * database, and an EventRowFilters component is offered for the toolbar.
 */
package com.obnero.deploy.admin.reporting;

import com.klg.jclass.util.swing.JCSortableTable;
import com.obnero.deploy.sam.log.Database;
import com.obnero.deploy.sam.log.LogException;
import com.obnero.deploy.sam.log.ServerLogger;
import com.obnero.deploy.sam.log.SizeLogLimit;

import java.awt.Component;

/**
 * This view displays the server connections
 */
public class ServerLogView
        extends DataView
{
  /**
   * Field initializers run after DataView's constructor returns, so this reads dataModel as that
   * constructor left it.
   */
  protected EventRowFilters filters = new EventRowFilters(dataModel, 2);


  public void initDatabase(Database db)
  {
     try {
        logger = new ServerLogger("123", db, new SizeLogLimit(0, -1, 0));
     } catch(LogException le) {
        System.out.println(le);
        le.printStackTrace();
     }
  }

  public void initTable(JCSortableTable jc_table)
  { /*nothing yet*/ }


  public ServerLogView()
  {
     super();
      // setup help context
      setHelpContext("HT_REPORTING-SERVERLOG");
  }

  /** return the filters component. */
  public java.awt.Component getFilters() { return filters; }
}
