package com.obnero.deploy.admin.reporting;

import javax.swing.table.TableModel;

/**
 * Interface to be implemented when you need to filter on the rows of
 * a table model.
 */
public interface TableModelRowFilter
{
  
   /**
    *  Determine whether a row of the source model may be shown or not.
    */
   boolean isRowShowable(TableModel source, int rowIndex);
}
