package com.obnero.deploy.admin.reporting;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.LoggingEnums;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

/**
 *
 * The panel that lets a user select a row filter for a client or
 * update log table.
 * <p>
 *
 */
public class EventRowFilters extends JPanel implements ItemListener
{

   protected static JCLocaleManager li = JCLocaleManager.getDefault();

   /**
    * The possible filters that can be applied to hide rows in
    * the log table.
    */
   protected TableModelRowFilter filters[] =
   {new NoFilter(), new ErrorsFilter(), new EventsFilter()};

   protected RowFilteringTableModel rftm;

   /**
    * The index of the event column the row filters examine.
    */
   protected int eventIndex;

   public EventRowFilters(RowFilteringTableModel rftm, int event_index)
   {
      setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
      this.rftm = rftm;
      eventIndex = event_index;
      JLabel label = new JLabel(li.getString("Row Filter Filter Label"));
      JComboBox combo = new JComboBox();

      combo.setModel(new DefaultComboBoxModel(filters));

      // Applied before the listener is added, so the initial selection fires nothing.
      rftm.setFilter(filters[0]);
      combo.setSelectedIndex(0);
      combo.addItemListener(this);

      add(label);
      add(combo);
   }

   public void itemStateChanged(ItemEvent e)
   {
      if (e.getStateChange() == ItemEvent.SELECTED)
      {
         rftm.setFilter((TableModelRowFilter)e.getItem());
      }
   }

   /**
    * The filter that shows all rows.
    */
   class NoFilter implements TableModelRowFilter
   {
      public String toString()
       {
          return li.getString("Row Filter All Filter");
       }

      public boolean isRowShowable(TableModel m, int row_index)
      {
         return true;
      }
   }

   /**
    * The filter that shows only error rows.
    */
   class ErrorsFilter implements TableModelRowFilter
   {
      public String toString()
       {
          return li.getString("Row Filter Error Filter"); 
       }


      public boolean isRowShowable(TableModel m, int row_index)
      {
         // The event column must hold Strings. LoggingEnums decides what counts as an error.
         String event = (String)m.getValueAt(row_index, eventIndex);
         return LoggingEnums.isErrorEvent(event);
      }
   }

   /**
    * The filter that shows only non-error event rows.
    */
   class EventsFilter implements TableModelRowFilter
   {
      public String toString()
       {
          return li.getString("Row Filter Event Filter");
       }


      public boolean isRowShowable(TableModel m, int row_index)
      {
         String event = (String)m.getValueAt(row_index, eventIndex);
         // The exact complement of ErrorsFilter, so every row falls under exactly one of the two.
         return !LoggingEnums.isErrorEvent(event);
      }
   }
}
