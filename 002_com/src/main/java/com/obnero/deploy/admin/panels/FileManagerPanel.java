package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCSortableTable;
import com.obnero.deploy.common.app.AppFile;
import com.obnero.deploy.common.app.Platform;
import com.obnero.deploy.common.app.Version;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * This panel displays all of the files contained within a given platform or version and contains
 * a JCSortableTable to allow sorting on the table model columns. A given version will display all
 * of the files in all of the platforms starting from the version's base platform.
 */
public class FileManagerPanel extends JPanel
  {
  protected JCSortableTable table;
  protected JScrollPane scroll;
  protected AppFileTableModel tableModel = null;
  protected boolean editable;
  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  public FileManagerPanel()
    {
    setLayout(new GridBagLayout());
    
    table = new JCSortableTable();
    table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    scroll = new JScrollPane();
    scroll.getViewport().add(table);

    add(scroll,new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.BOTH,
                                      new Insets(2,2,2,2),0,0));
    }

  /**
   * Set the specified <B>Version</B> object that contains the files to display in the panel.
   */
  public void setVersion(Version version)
    {
    // if the model has not been set then do so otherwise construct the
    // new file list from the new version
    if(tableModel == null)
      {
      // The model is created on the first setVersion or setPlatform call. Until then the table has
      // no rows, and getSelectedFiles returns an empty array.
      tableModel = new AppFileTableModel(this,version);
      table.setModel(tableModel);
      }
    else
      {
      // Reuses the existing model; constructFileList fires a data change to refresh the table.
      tableModel.constructFileList(version);
      }
    }

  /**
   * Set the specified <B>Platform</B> object that contains the files to display in the panel.
   */
  public void setPlatform(Platform platform)
    {
    // if the model has not been set then do so otherwise construct the
    // new file list from the new platform
    if(tableModel == null)
      {
      tableModel = new AppFileTableModel(this,platform);
      table.setModel(tableModel);
      }
    else
      {
      tableModel.constructFileList(platform);
      }
    }

  /**
   * Only records the flag; the model is read-only whatever its value.
   */
  public void setEditable(boolean editable)
    {
    this.editable = editable;
    }

  public boolean isEditable()
    {
    return editable;
    }

  /**
   * Get the selected rows of the table as a collection of FileStructs.
   *
   * @return The FileStructs of the selected rows.
   */
  public FileStruct[] getSelectedFiles()
    {
    // get the selected files and construct a return array of FileStructs
    // from the selected rows
    int[] rows = table.getSelectedRows();
    // One struct per selected row; an empty array when nothing is selected.
    FileStruct[] files = new FileStruct[rows.length];
    // The sortable table shows the rows in its own order, so each selected row is found in the
    // model's file list by its values; rows with equal values are interchangeable.
    TableModel view = table.getModel();
    boolean[] taken = new boolean[view.getRowCount()];
    for(int i = 0;i < rows.length;i++)
      {
      Vector values = rowValues(view,rows[i]);
      int row = 0;
      while(taken[row] || !values.equals(rowValues(tableModel,row)))
        row++;
      taken[row] = true;
      files[i] = tableModel.getRow(row);
      }

    return files;
    }

  /**
   * The values of one row of the model, column by column.
   */
  protected static Vector rowValues(TableModel model,int row)
    {
    Vector values = new Vector();
    for(int c = 0;c < model.getColumnCount();c++)
      {
      values.add(model.getValueAt(row,c));
      }
    return values;
    }

  /**
   * Obtains all of the files for a given <B>platform</B> and all of its
   * platform children via a recursive algorithm starting at the platform specified.
   * This method returns a vector of file structs which contains both the file object
   * and the platform object it came from.
   *
   * @return all of the files for the given <B>platform</B> and all child <B>Platforms</B>
   */
  public static Vector recursePlatformsForFiles(Platform platform,Vector fileList)
    {
    // NOTE: the files of a platform are added to the list before the files of
    // its child platforms.
    
    // get all of the children of the given <B>platform</B>
    Vector platformList = platform.getPlatforms();
    // get all of the files for the given <B>platform</B>
    Vector platformFiles = platform.listFiles();

    // iterate over the file list and add the files to the file list which
    // the file structure object that contains the source platform for the file
    for(int i = 0;i < platformFiles.size();i++)
      {
      // wrap the file in the file struct object
      FileStruct file = new FileStruct((AppFile)platformFiles.elementAt(i),platform);
      
      // add the file to the file list for later
      fileList.add(file);
      }

    // iterate over the platform list and recurse the files for this sub-platform
    for(int i = 0;i < platformList.size();i++)
      {
      // get the platform
      Platform childPlatform = (Platform)platformList.elementAt(i);
      
      // recurse into the sub-platform looking for files to add
      recursePlatformsForFiles(childPlatform,fileList);
      }
    
    // Returns the Vector it was given, with entries appended in pre-order. A platform P with files
    // a, b and children Q (file c) and R (file d) yields a, b, c, d. Nothing is cleared here, so
    // callers must empty the list first.
    return fileList;
    } // recursePlatformsForFiles
  
  /**
   * This class implements a Table Model for a list of Files contained in a <B>platform</B>.
   */
  public static class AppFileTableModel extends AbstractTableModel
    {
    /** Vector of FileStruct's that comprise the files for the list */
    Vector fileList;

    /** String[] containing the column names  */
    String[] columns;

    private final FileManagerPanel owner;


    /**
     * This constructor creates a table of file names for all of the files starting from
     * the given <B>version</B> object and recursing into the sub-platforms.
     */
    public AppFileTableModel(FileManagerPanel owner, Version version)
      {
      this.owner = owner;
      // create the file list, set the column names, and construct the file list from the
      // given <B>version</B>
      fileList = new Vector();
      // This column order fixes the cases in getValueAt: 0 name, 1 platform, 2 size, 3 source.
      columns = new String[]
          {
            li.getString("Panel File Manager Column Filename"),
            li.getString("Panel File Manager Column Platform"),
            li.getString("Panel File Manager Column Size"),
            li.getString("Panel File Manager Column Source")
          };
      constructFileList(version);
      }

    /**
     * This constructor creates a table of file names for all of the files starting from
     * the given <B>platform</B> object and recursing into the sub-platforms.
     */
    public AppFileTableModel(FileManagerPanel owner, Platform platform)
      {
      this.owner = owner;
      // create the file list, set the column names, and construct the file list from the
      // given <B>platform</B>
      fileList = new Vector();
      columns = new String[]
          {
            li.getString("Panel File Manager Column Filename"),
            li.getString("Panel File Manager Column Platform"),
            li.getString("Panel File Manager Column Size"),
            li.getString("Panel File Manager Column Source")
          };
      constructFileList(platform);
      }

    /**
     * Obtains all of the files for a given <B>version</B> and all of its
     * platform children via a recursive algorithm.
     * This method fills the Vector {@link #fileList} with file objects.
     * Therefore, this method should be called when setting up the FileManagerPanel.
     */
    public void constructFileList(Version version)
      {
      // NOTE: the files are collected by recursing down from the version's base
      // platform, adding each platform's files before those of its children.
      
      // get the base platform from the version
      Platform rootPlatform = version.getPlatform();
      
      // start the search at the base platform and recurse into the platform looking for files
      // to add to the file list
      fileList.removeAllElements();
      // The list is cleared first because recursePlatformsForFiles only appends.
      recursePlatformsForFiles(rootPlatform,fileList);

      // signal that the table has changed
      fireTableDataChanged();
      }

    /**
     * Obtains all of the files for a given <B>platform</B> and all of its
     * platform children via a recursive algorithm.
     * This method fills the Vector {@link #fileList} with file objects.
     * Therefore, this method should be called when setting up the FileManagerPanel.
     */
    public void constructFileList(Platform rootPlatform)
      {
      // NOTE: the files of a platform are added before the files of its child platforms.
      
      // start the search at the platform and recurse into the platform looking for files
      // to add to the file list
      fileList.removeAllElements();
      recursePlatformsForFiles(rootPlatform,fileList);
      
      // signal that the table has changed
      fireTableDataChanged();
      } // constructFileList
    
    /**
     * Get the file struct in the file list at the specified row index value.
     *
     * @param    row
     *             the index value of the file struct to return
     *
     * @return   The file struct object for a row index.
     */
    public FileStruct getRow(int row)
      {
      return (FileStruct)fileList.elementAt(row);
      }

    /**
     * Gets the number of rows in the model.
     *
     * @return the number of rows in the model
     * @see #getColumnCount
     */
    public int getRowCount()
      {
      return fileList.size();
      } // getRowCount
    
    /**
     * Gets the number of columns in the model.
     *
     * @return the number of columns in the model
     * @see #getRowCount
     */
    public int getColumnCount()
      {
      return columns.length;
      } // getColumnCount

    /**
     * Returns the name of the column at <I>columnIndex</I>. This is used to initialize the table's column header name.  Note: this name does not need to be unique; two columns
     * in a table can have the same name.
     *
     * @param    columnIndex    the index of the column
     *
     * @return the name of the column represented by <I>columnIndex</I>
     */
    public String getColumnName(int columnIndex)
      {
      // An out-of-range index gives null rather than throwing.
      if((columnIndex >= 0) && (columnIndex < columns.length))
        {
        return columns[columnIndex];
        }
      else
        {
        return null;
        }
      } // getColumnName
    
    /**
     * Returns the most specific superclass for all the cell values in the column. This is used by the <I>JTable</I> to set up a default renderer and editor for the column.
     *
     * @param    columnIndex    the index of the column
     *
     * @return the common ancestor class of the object values in the model.
     */
    public Class getColumnClass(int columnIndex)
      {
      if((columnIndex >= 0) && (columnIndex < columns.length))
        {
        // The type for a column is the class of that column's value in row 0, or Object when
        // there is no value there.
        Object value = getValueAt(0,columnIndex);
        return (value != null) ? value.getClass() : Object.class;
        }
      else
        {
        return null;
        }
      } // getColumnClass
    
    /**
     * Returns true if the cell at <I>rowIndex</I> and <I>columnIndex</I> is editable. Otherwise, setValueAt on the cell will not change the value of that cell.
     * This convenience method returns false because this table model is a read-only table.
     *
     * @param   rowIndex       the row whose value to be queried
     * @param   columnIndex    the column whose value to be queried
     *
     * @return false
     */
    public boolean isCellEditable(int rowIndex,int columnIndex)
      {
      return false;
      } // isCellEditable
    
    /**
     * Returns the value for the cell at <I>rowIndex</I> and <I>columnIndex</I>.
     *
     * @param   rowIndex       the row whose value is to be queried
     * @param   columnIndex    the column whose value is to be queried
     *
     * @return the value Object at the specified cell
     */
    public Object getValueAt(int rowIndex,int columnIndex)
      {
      // initialize the return variable to null
      Object ret = null;

      // check for a row within the range of the list
      if((rowIndex >= 0) && (rowIndex < fileList.size()))
        {
        // get the file struct
        FileStruct file = (FileStruct)fileList.elementAt(rowIndex);

        // return object depends on the column
        switch(columnIndex)
          {
          case 0:
            ret = file.file.getName();
            break;
            
          case 1:
            // The platform the file was found in, which can be a child of the one passed to
            // constructFileList.
            ret = file.platform.getFullName();
            break;
            
          case 2:
            ret = file.file.getSize();
            break;
            
          case 3:
            ret = file.file.getSource();
            break;
            
          default:
            break;
          }

        return ret;
        }
      else
        {
        return null;
        }
      } // getValueAt

    /**
     * Ignores writes, matching isCellEditable always returning false.
     */
    public void setValueAt(Object aValue,int rowIndex,int columnIndex)
      {
      } // setValueAt
    } // class AppFileTableModel
  } // class FileManagerPanel
