/*
 * Shows a single-selection list of application files, optionally led by a blank row that means no
 * file, and can present itself in an OK/Cancel dialog. The nested list model reads the panel's
 * allowNoFileOption flag on every call, so the panel and the model must agree on the one-row
 * offset that the flag adds. Callers fill the list with setFileList, may preselect a file with
 * setSelectedFile, call showAsDialog, then read getSelectedFile, which maps the row back to a list
 * element and turns String entries into AppFile objects.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.app.AppFile;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FileSelectorPanel extends JPanel
{
  /**
   * Exposes the file vector to the JList and inserts an empty-string row at index 0 when the
   * owning panel allows the no-file option. Elements may be AppFile or String.
   */
  public static class AppFileListModel extends AbstractListModel
  {
    protected Vector fileList;


    public AppFileListModel(FileSelectorPanel parent)
    {
      this.parent = parent;
      fileList = new Vector();
    }

    public Vector getFileList()
    {
      return fileList;
    }

    /**
     * Keeps the given vector itself rather than a copy and notifies listeners over the whole
     * range. For an empty vector the range is 0 to -1.
     */
    public void setFileList(Vector v)
    {
      fileList = v;
      fireContentsChanged(this, 0, fileList.size() - 1);
    }

    /**
     * With the option on, a two-file list reports a size of 3.
     */
    public int getSize()
    {
      if( parent.allowNoFileOption )
      {
        return fileList.size() + 1;
      }
      else
      {
        return fileList.size();
      }
    }  // getSize

    public Object getElementAt(int index)
    {
      Object o;

      // Row 0 is the blank entry and every other row maps to the element one lower, so with files
      // [A, B] row 2 returns B's name.
      if( parent.allowNoFileOption )
      {
        if( index == 0 )
        {
          return "";
        }
        else
        {
          o = fileList.elementAt(index - 1);
        }
      }
      else
      {
        o = fileList.elementAt(index);
      }

      if( o instanceof AppFile )
      {
        return ((AppFile)o).getName();
      }
      else if( o instanceof String )
      {
        return o;
      }
      else
      {
        throw new ClassCastException(
                        "File list contains something other then a AppFile or String." );
      }
    }  // getElementAt

    /**
     * Read on every size and element lookup, so flipping the panel's flag changes the model's
     * shape without touching fileList.
     */
    private final FileSelectorPanel parent;
  }  // class AppFileListModel

  public FileSelectorPanel()
  {
    super();

    model = new AppFileListModel(this);
    editable = true;
    allowNoFileOption = true;

    fileBox = new JList();

    this.setLayout(new GridBagLayout());

    fileBox.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    fileBox.setModel(model);
    // Sizes every cell from this sample string, so the list width fits paths of about this length
    // without measuring each item.
    fileBox.setPrototypeCellValue("/directory/directory/filename.extension");

    add(new JLabel(locale.getString("Panel File Selector Avail Files")),
        new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(2, 2, 2, 2), 0, 0));
    add(new JScrollPane(fileBox),
        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(2, 2, 2, 2), 0, 0));
  }  // Constructor

  public void setFileList(Vector v)
  {
    model.setFileList(v);
  }

  public Vector getFileList()
  {
    return model.getFileList();
  }

  public void setAllowNoFileOption(boolean b)
  {
    // Shifts the selected row by one so the same element stays selected when the blank row appears
    // or disappears. For example, row 2 with the option on becomes row 1 with it off, and a
    // selected blank row 0 becomes -1 and is cleared.
    int index = fileBox.getSelectedIndex();
    if( index != -1 && b != allowNoFileOption )
    {
      index += b ? 1 : -1;
    }
    this.allowNoFileOption = b;
    // Setting the same vector again fires a contents change so the list picks up the new size. The
    // flag must already be updated at this point.
    model.setFileList(model.getFileList());
    if( index >= 0 )
    {
      fileBox.setSelectedIndex(index);
    }
    else
    {
      fileBox.clearSelection();
    }
  }  // setAllowNoFileOption

  public boolean isAllowNoFileOption()
  {
    return allowNoFileOption;
  }  // isAllowNoFileOption

  public void setSelectedFile(AppFile file)
  {
    if( file == null )
    {
      // Selects row 0, which is the blank no-file row when the option is on but the first file
      // when it is off.
      if( model.getSize() > 0 )
      {
        fileBox.setSelectedIndex(0);
      }
      // Else, the list is empty so there is nothing to select.
    }
    else
    {
      // indexOf matches the raw elements with equals, and then the blank row's offset is added.
      int index = model.getFileList().indexOf(file);
      if( index != -1 )
      {
        if( allowNoFileOption )
        {
          index++;
        }
        fileBox.setSelectedIndex(index);
        fileBox.ensureIndexIsVisible(index);
      }
    }
  }  // setSelectedFile

  public AppFile getSelectedFile()
  {
    Object o;

    int index = fileBox.getSelectedIndex();
    if( index == -1 )
    {
      return null;
    }

    if( allowNoFileOption )
    {
      if( index == 0 )
      {
        return null;
      }

      o = model.getFileList().elementAt(index - 1);
    }
    else
    {
      o = model.getFileList().elementAt(index);
    }

    // String elements become new AppFile objects, and an empty String counts as no file, just like
    // the blank row.
    if( o instanceof AppFile )
    {
      return (AppFile)o;
    }
    else if( o instanceof String )
    {
      if( ((String)o).equals("") )
      {
        return null;
      }
      return new AppFile((String)o);
    }
    else
    {
      throw new ClassCastException(
                      "File list contains something other then a AppFile or String." );
    }
  }  // getSelectedFile

  public boolean showAsDialog(Component parent)
  {
    int result = JOptionPane.showConfirmDialog(parent, this,
        locale.getString("Panel File Selector Title"),
        JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE);
    // Closing the dialog from its window frame gives CLOSED_OPTION, so that also returns false.
    if( result == JOptionPane.OK_OPTION )
    {
      return true;
    }
    else
    {
      return false;
    }
  }  // showAsDialog

  public static void main(String args[])
  {
    FileSelectorPanel panel = new FileSelectorPanel();
    Vector v = new Vector();
    // With the option off, this empty String acts as a no-file entry inside the list, and
    // getSelectedFile reports it as null.
    v.add("");
    v.add(new AppFile("File1"));
    v.add(new AppFile("File2"));
    v.add(new AppFile("File3"));

    panel.setAllowNoFileOption(false);
    panel.setFileList(v);
    panel.showAsDialog(null);

    System.exit(0);

  }  // main

  protected AppFileListModel model;
  protected boolean editable;
  protected boolean allowNoFileOption;

  protected JList fileBox;

  protected static JCLocaleManager locale = JCLocaleManager.getDefault();

}  // class FileSelectorPanel
