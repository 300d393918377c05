package com.obnero.deploy.admin.reporting;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.DefaultRowSortTableModel;
import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCGridLayout;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.sam.log.Field;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 *
 * An action pops up a record view when a record is selected.
 * <p>
 *
 */
public class ActionShowSelectedRecord extends JCAction implements ListSelectionListener, MouseListener
{

   /**
    * Access point to instance
    */
   static ActionShowSelectedRecord getAction()
   {
      // Created on the first call and then reused, so every view shares one action and one set of
      // table listeners.
      if (singleton == null)
         singleton = new ActionShowSelectedRecord();
      return singleton;
   }


  protected static ActionShowSelectedRecord singleton = null;
  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  /**
   * Construct an action
   */
  public ActionShowSelectedRecord()
  {
     this(null);
  }

  /**
   * Construct an action attached to the given JTable, which may be
   * <code>null</code>.
   */
  public ActionShowSelectedRecord(JTable current_jtable)
  {
      // The name and mnemonic come from the locale bundle. No icon is set.
      super(li.getString("Show Selected Record"), li.getMnemonic("Show Selected Record Mnemonic"), null);
      putValue(SHORT_DESCRIPTION, li.getString("Show Selected Record Short"));

     setCurrentJTable(current_jtable);
  }

  /**
   * Action firing event. Opens a window showing the lead selected record.
   */
  public void actionPerformed(ActionEvent e)
  {
     // Passes the lead selection index, a view row, which RecordView reads through the table's
     // sorting model.
     JFrame f = new RecordView(this, currentJTable.getSelectionModel().getLeadSelectionIndex());
     f.show();
  }


  /**
   * The JTable whose selected record is shown.
   */
  protected JTable currentJTable;
  /**
   * Changes the current JTable.  Both the list selection listener
   * and the mouse listener are added or removed from the current
   * and the new JTable.
   * <p>
   * If the new JTable is not null and the selection is not empty, then
   * this action will be enabled.
   */
  public void setCurrentJTable(JTable jtable)
  {
     // Listeners move only when the table really changes, so passing the same table twice does not
     // register them twice.
     if(currentJTable != jtable)
     {
        if(currentJTable != null)
        {
           currentJTable.getSelectionModel().removeListSelectionListener(this);
           currentJTable.removeMouseListener(this);
        }
        if(jtable != null)
        {
           jtable.getSelectionModel().addListSelectionListener(this);
           jtable.addMouseListener(this);
        }
     }
     // The enabled state is recomputed even when the table is unchanged.
     currentJTable = jtable;
     if(currentJTable != null && !currentJTable.getSelectionModel().isSelectionEmpty())
        setEnabled(true);
     else
        setEnabled(false);
  }

  /**
   * Returns the current JTable this action attached
   */
  public JTable getCurrentJTable()
  {
     return(currentJTable);
  }

  /**
   * ListSelectionListener.  If the list selection is empty, disables
   * this action, enables it otherwise.
   */
  public void valueChanged(ListSelectionEvent e)
  {
     if(currentJTable != null && !currentJTable.getSelectionModel().isSelectionEmpty())
        setEnabled(true);
     else
        setEnabled(false);
  }

  /**
   * MouseListener.  If the number of clicks is 2, then
   * fire this action.
   */
  public void mouseClicked(MouseEvent e)
  {
     // A double click fires the action directly. The null event is fine because actionPerformed
     // never reads it.
     if(e.getClickCount() == 2)
     {
        actionPerformed(null);
     }
  }

  public void mousePressed(MouseEvent e)
  {
  }

  public void mouseReleased(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  /**
   * A window with one right-aligned label and one read-only text component per database field.
   */
  static class RecordView extends JFrame
  {
     private final ActionShowSelectedRecord action;
     /**
      * A display of the detailed selected entry
      */
     public RecordView(ActionShowSelectedRecord action, int row)
     {
        this.action = action;
        setIconImage( ( (ImageIcon) CommonIcons.admin).getImage());
        setTitle(li.getString("Action Show Record Title"));
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The table's model must be a DefaultRowSortTableModel over a RowFilteringTableModel over
        // a TableModelFromSamDatabase, or these casts throw ClassCastException.
        DefaultRowSortTableModel drs = (DefaultRowSortTableModel) action.currentJTable.getModel();
       TableModelFromSamDatabase tm = (TableModelFromSamDatabase) ( (RowFilteringTableModel) drs.getModel()).getTableModel();
        Field fields[] = tm.database.getFields();
        Container c = getContentPane();
        // One grid row per field, with the label in the first column and the value in the second.
        c.setLayout(new JCGridLayout(fields.length, 2, 5, 5));

        for (int i = 0; i < fields.length; i++)
        {
           JLabel l =  (JLabel)c.add(new JLabel(tm.getColumnName(i)));
           l.setHorizontalAlignment(SwingConstants.RIGHT); 

           // Assumes model column i corresponds to field i.
           Object value = drs.getValueAt(row, i);
           String text = null;

           // handle null entries
           if (value == null)
              text = "";
           else 
              text = value.toString();

           JTextComponent t;
           // VARCHAR(255) fields get a scrolling multi-line area. All other fields get a
           // single-line field.
           if (fields[i].jdbcType.equals("VARCHAR(255)"))
           {
              l.setVerticalAlignment(SwingConstants.TOP);
              // convert the "\n" escape sequences back into newlines for reading
              StringBuffer sb = new StringBuffer(text);
              // The bound of length()-1 keeps charAt(j+1) in range. After a replace the buffer is
              // one shorter and j moves past the new newline. For example, "a\\nb" becomes "a",
              // newline, "b".
              for (int j = 0; j < sb.length() -1; j++)
              {
                 if(sb.charAt(j) == '\\' && sb.charAt(j+1) == 'n')
                 {
                    sb.replace(j, j + 2, "\n");
                 }
              }
              
              t = new JTextArea(sb.toString());

              JScrollPane sp = (JScrollPane) c.add(new JScrollPane(t));
              sp.setSize(500, 200);
              sp.setPreferredSize(new Dimension(500, 500));
              
              c.add(sp);
              
            } else  
              {
                 if(fields[i].jdbcType.equals("FLOAT"))
                 {
                    DecimalFormat df = new DecimalFormat("0.000");
                    // FLOAT values must arrive as a non-null Float. They show three decimals, so
                    // 2.5 becomes "2.500".
                    float val = ((Float)value).floatValue();
                    text = df.format(val).toString();                                    
                 }
                 else if(fields[i].name.equals("Uptime"))
                 {    
                    // Uptime must be a non-null Long holding milliseconds.
                    text = getDeltaTime(((Long)value).longValue()); 
                 }   
                 
                 l.setVerticalAlignment(SwingConstants.CENTER);
                 t = (JTextComponent) c.add(new JTextField(text));
              }
           t.setEditable(false);
        }
        setSize(600, 400);
   }
  
     /**
      * Formats milliseconds as "[N days ]h:mm:ss". Hours are not padded. For example, 90061000 ms
      * is 90061 s, which gives 1 s, then 1501 min gives 01 min, then 25 h gives hour 1 and 1 day:
      * "1 day 1:01:01".
      */
     protected String getDeltaTime(long milli) {
        milli = milli / 1000;
        DecimalFormat df = new DecimalFormat("00");
        String sec = df.format(milli % 60).toString(); //leftover seconds
        milli = milli / 60;
        String min = df.format(milli % 60).toString(); //leftover minutes
        milli = milli / 60;
        df = new DecimalFormat("#0");
        String hr = df.format(milli % 24).toString(); // leftover hours
        milli = milli / 24;
        String time = null;
        // Zero days omits the day prefix, and exactly one day uses the singular "day".
        if (milli == 0) {
           time = new StringBuffer().append("").append(hr).append(":").append(min).append(":").append(sec).toString();
        }
        else if (milli == 1) {
           time = new StringBuffer().append("1 day ").append(hr).append(":").append(min).append(":").append(sec).toString();
           }
           else {
              time = new StringBuffer().append("").append(milli).append(" days ").append(hr).append(":").append(min).append(":").append(sec).toString();
              }
         return time;
     } 

  }
}
