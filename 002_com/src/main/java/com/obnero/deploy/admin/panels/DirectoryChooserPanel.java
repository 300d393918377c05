package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileSystemView;

/**
 * This is a directory chooser panel similar to JFileChooser that uses java.io.Files and a
 * JList to display files in the currently selected directory. You can navigate to other
 * directories by selecting one in the JList or by typing a full path in the text field at the
 * bottom. Nothing is listening for events from this panel. You will need to pull the file from
 * this panel after the OK button has been clicked.
 */
public class DirectoryChooserPanel
  extends JPanel
  {
  /** The choice box for the root drives */
  protected JComboBox choiceBox = new JComboBox(new String[]{"A","B"});

  /** The list box for the current directory */
  protected JList list = new JList();

  /** The text field that contains the full path to the currently selected directory or file */
  protected JTextField selectedDirField = new JTextField();

  /** The button to change to the parent directory */
  protected JButton parentButton = new JButton();

  /** The current working directory */
  protected File currentDir = null;

  /** The file filter for directories only */
  protected DirectoryFilter directoryFilter = new DirectoryFilter();

  /** The label that will be displayed above the list to show the current directory path */
  protected JLabel currentLabel = new JLabel();

  /** The local info */
  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  /**
   * Create the directory chooser panel and set the initial directory to the default home
   * directory.
   */
  public DirectoryChooserPanel()
    {
    // Delegates to the File constructor, so the home directory from FileSystemView becomes the
    // starting directory.
    this(FileSystemView.getFileSystemView().getHomeDirectory());
    }

  /**
   * Create the directory chooser panel and set the initial directory to the specified
   * <b>currentDirectory</b>.
   *
   * @param  currentDirectory  the initial current working directory
   */
  public DirectoryChooserPanel(File currentDirectory)
    {
    // save the current directory value
    currentDir = currentDirectory;
    // check to see that we were given a valid current directory
    if(currentDir == null)
      {
      // A null argument falls back to the home directory, so listFiles and getParentFile in
      // loadCurrentEntry always have a File to work on.
      currentDir = FileSystemView.getFileSystemView().getHomeDirectory();
      }

    // create the layout manager for this panel
    setLayout(new GridBagLayout());

    // setup the various GUI elements
    // the choice of root drives
    choiceBox.setToolTipText("Root level directories");

    // the current working directory list
    list.setPrototypeCellValue("C:/Program Files/Prototype/cell/value/about this size");
    // The scroll pane's minimum size comes from the list's preferred viewport size, which the
    // prototype cell value set just above determines; the prototype has to be set before this size
    // is read.
    JScrollPane scroller = new JScrollPane();
    scroller.setMinimumSize(list.getPreferredScrollableViewportSize());
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // setup the button that takes you to the parent directory
    parentButton.setText(li.getString("Panel Directory Chooser Parent"));
    // Placeholder only; initializeChooser, called at the end of the constructor, replaces it
    // through loadCurrentEntry.
    currentLabel.setText("current directory place holder");

    // layout the various components into this panel
    // the Lookin label
    add(new JLabel(li.getString("Panel Directory Chooser Look In")),
        new GridBagConstraints(0,0,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));
    // the root drive choice box
    add(choiceBox,
        new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,2,0,2),0,0));
    // the file list
    add(scroller,
        new GridBagConstraints(0,3,2,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
    // the Selected label
    add(new JLabel(li.getString("Panel Directory Chooser Selected")),
        new GridBagConstraints(0,4,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));
    // the selected directory text field
    add(selectedDirField,
        new GridBagConstraints(0,5,2,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
    // the button to go up to the parent directory
    add(parentButton,
        new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));
    // the label showing the current directory
    add(currentLabel,
        new GridBagConstraints(0,2,2,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));

    // add the JList to the ScrollPane
    scroller.getViewport().add(list,null);

    // load the root drives, attach the listeners and show the current directory
    initializeChooser();
    } // DirectoryChooserPanel

  /**
   * Get the directory whose path is in the selected directory text field.
   * @return     the selected or current working directory
   */
  public File getCurrentDirectory()
    {
    // Reads the text field rather than currentDir, so a typed path that has not been committed is
    // returned as is. The result may not exist or may not be a directory, which is why main checks
    // both.
    return new File(selectedDirField.getText());
    } // getCurrentDirectory

  /**
   * Set the current directory.
   *
   * @param   currentDir     the <code>File</code> to use as the new current directory
   */
  public void setCurrentDirectory(File currentDir)
    {
    // save the current directory value
    this.currentDir = currentDir;
    // check to see that we were given a valid current directory
    if(currentDir == null)
      {
      // The parameter shadows the field, so this tests the argument and writes the field.
      this.currentDir = FileSystemView.getFileSystemView().getHomeDirectory();
      }

    // reset the directory list from this directory
    loadCurrentEntry();
    }

  
  
  /**
   * Load the root drives, attach the listeners and show the current directory.
   */
  public void initializeChooser()
    {
    // the choice drive list
    loadRootDrives();
    
    // add the listener for the current list
    ListListener listListener = new ListListener();
    // Listeners are added only after loadRootDrives has filled the combo box and selected a root,
    // so filling it does not reach ChoiceListener and jump to the root. One ListListener serves
    // double-clicks, ENTER and selection changes, so all three share its action method.
    list.addMouseListener(listListener);
    list.addKeyListener(listListener);
    list.addListSelectionListener(listListener);

    // add the listener for the choice box
    ChoiceListener choiceListener = new ChoiceListener();
    choiceBox.addActionListener(choiceListener);

    // add the action and focus listener for the selected text box that will handle the
    // user manually typing in a directory name
    SelectedDirFieldListener fieldListener = new SelectedDirFieldListener();
    // ENTER in the field and leaving the field both commit the typed path through the same action
    // method.
    selectedDirField.addActionListener(fieldListener);
    selectedDirField.addFocusListener(fieldListener);
    
    // add the listener to handle the move to the parent directory
    ParentButtonListener buttonListener = new ParentButtonListener();
    parentButton.addActionListener(buttonListener);

    // update the listbox contents and button states from the current working directory
    loadCurrentEntry();
    } // initializeChooser

  /**
   * Load root drives onto the choice box and select the root drive associated with the
   * current working directory.
   */
  protected void loadRootDrives()
    {
    // For example, a single "/" on Unix or one entry per drive on Windows.
    File[] rootFiles = File.listRoots();
    choiceBox.removeAllItems();
    // The matching entry is found by File.equals against the listRoots entries, so currentDir must
    // be absolute for its top ancestor to be one of them.
    File root = getRoot(currentDir);
    for(int i = 0;i < rootFiles.length;i++)
      {
      choiceBox.addItem(rootFiles[i]);
      }
    choiceBox.setSelectedItem(root);
    
    } // loadRootDrives
  
  /**
   * Get the root directory from the input <b>file</b>.
   */
  protected File getRoot(File file)
    {
    // Walks up to the top ancestor, e.g. C:\a\b to C:\a to C:\, or /usr/local to /usr to /.
    while(file.getParentFile() != null)
      {
      file = file.getParentFile();
      }
    
    return file;
    } // getRoot
  
  /**
   * Load the sub-directories of the current working directory into the JList, sorted by
   * name.
   */
  protected void loadCurrentEntry()
    {
    // reset the list
    list.setListData(new Vector());
    
    // get the sub-directories of the current directory
    File[] children = currentDir.listFiles(directoryFilter);
    // listFiles returns null when currentDir is not a readable directory. The list then stays
    // empty, and the text field, label and parent button keep their previous state.
    if(children == null)
      {
      return;
      }

    // create an array
    NameFile[] childrenArray = new NameFile[children.length];
    for(int i = 0;i < children.length;i++)
      {
      // NameFile only changes toString. The list shows bare names but still holds full File
      // objects, which action and valueChanged cast back.
      childrenArray[i] = new NameFile(this,children[i].getAbsolutePath());
      }

    // sort the array
    Arrays.sort(childrenArray,new Comparator()
    {
      // Case-insensitive order by the displayed name, e.g. "apps", "Bin", "config".
      public int compare(Object o1,Object o2)
        {
        return o1.toString().compareToIgnoreCase(o2.toString());
        }
      
      // Arrays.sort uses only compare, so this equals does not affect the ordering.
      public boolean equals(Object obj)
        {
        return false;
        }
    });

    // show the directories in the list by their raw names without the full path
    list.setListData(childrenArray);

    // update the text box to show the current directory
    selectedDirField.setText(currentDir.getAbsolutePath());
    // update the label header to show the current directory
    setCurrentDirLabel(currentDir);

    // update whether the parent button is enabled if there is a parent
    if(currentDir.getParentFile() == null)
      {
      // Roots have no parent, so the button is disabled there.
      parentButton.setEnabled(false);
      }
    else
      {
      parentButton.setEnabled(true);
      }
    } // loadCurrentEntry

  /**
   * Set the text of the label to display the current directory. If a directory is selected
   * from the list then display that directory above the list. If a file is selected from the
   * list then strip the filename and display the directory above the list. If nothing is
   * selected in the list then interpret the text in the selected directory field as a
   * directory.
   */
  protected void setCurrentDirLabel(File dir)
    {
    // the value in the text field could be a directory or a file
    // based on the selection in the list, the selected dir could either be the current
    // directory or the parent of the current directory
    if(list.getSelectedIndex() == -1)
      {
      // interpret the value in the textfield as a directory
      if(dir.getParentFile() == null)
        {
        // A root's absolute path already ends with a separator (e.g. "C:\" or "/"), so none is
        // appended.
        currentLabel.setText(currentDir.getAbsolutePath());
        }
      else
        {
        // Non-root directories get a trailing separator, e.g. "/usr" is shown as "/usr/".
        currentLabel.setText(currentDir.getAbsolutePath() + File.separator);
        }
      }
    else
      {
      // interpret the value in the textfield as a file and get its parent directory
      if(dir.getParentFile().getParentFile() == null)
        {
        // With a list entry selected, valueChanged has already made that entry currentDir, so its
        // parent is shown. Selecting "/usr" shows "/" with nothing appended, and selecting
        // "/usr/local" shows "/usr/".
        currentLabel.setText(currentDir.getParent());
        }
      else
        {
        currentLabel.setText(currentDir.getParent() + File.separator);
        }
      }
    } // setCurrentDirLabel
  
  /**
   * Pops the directory chooser panel up in a dialog for testing purposes.
   *
   * @param   args   command line args go here
   */
  public static void main(String[] args)
    {
    File selectedDir = null;
    
    DirectoryChooserPanel panel = new DirectoryChooserPanel();
    JOptionPane pane = new JOptionPane(panel,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
    JDialog dialog = pane.createDialog(null,"Choose Directory");
    
    dialog.show();

    // The null check covers the dialog being closed without pressing a button.
    Integer value = (Integer)pane.getValue();
    if((value != null) && (value.intValue() == JOptionPane.OK_OPTION))
      {
      
      selectedDir = panel.getCurrentDirectory();
      // The field may hold a typed path that is not a directory, so it is checked before being
      // reported.
      if(!(selectedDir.exists() && selectedDir.isDirectory()))
        {
        selectedDir = null;
        }
      }

    System.out.println("Selected dir: " + selectedDir);
    } // main

  /**
   * This class implements Filename Filter to keep out non-directories.
   */
  protected class DirectoryFilter implements FilenameFilter
    {
    /**
     * Add a name to the JList if it is a directory.
     *
     * @param   dir     contains the file
     * @param   name    of the file within dir
     *
     * @return  true if the filename is appropriate
     */
    public boolean accept(File dir,String name)
      {
      // isDirectory is false for names that do not exist, so only existing directories pass.
      File f = new File(dir.getAbsolutePath() + File.separator + name);
      if(!f.isDirectory())
        {
        return false;
        }

      return true;
      } // accept
    } // class DirectoryFilter

  /**
   * This class handles a combo box item selection for another root drive by trying to set the
   * JList to display the newly selected root drive.
   */
  protected class ChoiceListener implements ActionListener
    {
    /**
     * Select the new root drive.
     *
     * @param   e     to be handled
     */
    public void actionPerformed(ActionEvent e)
      {
      // get the selected root file
      File rootFile = (File)choiceBox.getSelectedItem();
      
      // set the current directory to the root
      setCurrentDirectory(rootFile);
      } // actionPerformed
    } // class ChoiceListener

  /**
   * This class handles the back to the current directory's parent by trying to set the
   * JList to display the contents of the parent directory.
   */
  protected class ParentButtonListener implements ActionListener
    {
    /**
     * Change to the parent of the current directory.
     *
     * @param   e     to be handled
     */
    public void actionPerformed(ActionEvent e)
      {
      // get the parent directory
      File file = currentDir.getParentFile();
      if(file != null)
        {
        // set the current directory object
        setCurrentDirectory(file);
        }
      } // actionPerformed
    } // class ParentButtonListener
  
  /**
   * This class handles a double click of a value in the JList by trying to set the JList to
   * display the newly selected JList value if it happens to be a directory.
   */
  protected class ListListener implements MouseListener,KeyListener,ListSelectionListener
    {
    /**
     * Called when a mouse button is pressed and released in a component (but only if the
     * press and release occur without the mouse having moved).
     *
     * @param   e     to be handled
     */
    public void mouseClicked(MouseEvent e)
      {
      // check to see if this is a double-click
      if(e.getClickCount() == 2)
        {
        // only action on double-clicks in a component that is visible so we can
        // determine which element the user has clicked on
        action(list.locationToIndex(e.getPoint()));
        }
      } // mouseClicked
    
    public void mousePressed(MouseEvent e){}
    public void mouseReleased(MouseEvent e){}
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}

    /**
     * Select the new current directory.
     *
     * @param   e     to be handled
     */
    public void keyTyped(KeyEvent e)
      {
      // The typed character for ENTER is '\n', which has the same value as VK_ENTER.
      if(e.getKeyChar() == KeyEvent.VK_ENTER)
        {
        // process the selected file
        e.consume();
        // Moves into the selected directory; this reloads the list and clears the selection.
        action(list.getSelectedIndex());
        
        // select the first item in the list
        if(list.getModel().getSize() > 0)
          {
          // Selecting index 0 fires valueChanged, which makes the first child the current
          // directory and puts its path in the field.
          list.setSelectedIndex(0);
          list.ensureIndexIsVisible(0);
          }
        }
      } // keyTyped
    
    public void keyPressed(KeyEvent e)
      {
      // do not allow the ENTER key to process the default button action - consumed it
      if(e.getKeyChar() == KeyEvent.VK_ENTER)
        {
        e.consume();
        }

      // if anything is not selected then up and down select the first item in the list
      if((((e.getKeyCode() == KeyEvent.VK_UP) || (e.getKeyCode() == KeyEvent.VK_DOWN)) &&
          (list.getSelectedIndex() == -1)) &&
         (list.getModel().getSize() > 0))
        {
        // Gives the arrow keys a starting point when the list has no selection, e.g. right after a
        // reload.
        list.setSelectedIndex(0);
        }
      } // keyPressed
    
    /**
     * Consume the ENTER key.
     *
     * @param   e     to be handled
     */
    public void keyReleased(KeyEvent e)
      {
      // do not allow the ENTER key to process the default button action - consumed it
      if(e.getKeyChar() == KeyEvent.VK_ENTER)
        {
        e.consume();
        }
      } // keyReleased

    /**
     * Select the new current directory.
     *
     * @param   index     the index to process in the list
     */
    public void action(int index)
      {
      // if nothing is selected then there's nothing to process
      if((index < 0) || (index >= list.getModel().getSize()))
        {
        // locationToIndex gives -1 for an empty list and otherwise the nearest cell, so a
        // double-click below the last entry opens the last entry.
        return;
        }
      
      // get the selected file
      File file = (File)list.getModel().getElementAt(index);

      // set the current directory object
      setCurrentDirectory(file);
      } // action

    /**
     * This method is called whenever the value of the list
     * selection changes.
     *
     * @param  e  the event that characterizes the change
     */
    public void valueChanged(ListSelectionEvent e)
      {
      // The value is null when the selection is cleared, for example when loadCurrentEntry
      // replaces the list data; currentDir then keeps its value. A non-null selection changes
      // currentDir to that child without reloading the list, so the parent button and the label
      // then work from the selected child.
      File file = (File)list.getSelectedValue();
      if(file != null)
        {
        // set the current file
        currentDir = file;
        }
      
      // reset the text field to the new value
      selectedDirField.setText(currentDir.getAbsolutePath());

      // reset the label that tells the current directory
      setCurrentDirLabel(currentDir);
      } // valueChanged
    } // class ListListener

  /**
   * This class handles a entry into the selected text field by trying to set the JList to
   * display the newly typed in directory.
   */
  protected class SelectedDirFieldListener implements ActionListener,FocusListener
    {
    /**
     * Select the new current directory from the text field.
     *
     * @param   e     to be handled
     */
    public void actionPerformed(ActionEvent e)
      {
      action();
      } // actionPerformed

    public void focusGained(FocusEvent e){}
    public void focusLost(FocusEvent e)
      {
      // Leaving the field commits the typed path the same way ENTER does.
      action();
      } // focusLost

    /**
     * Select the new current directory from the text field.
     */
    protected void action()
      {
      File file = new File(selectedDirField.getText());
      // exists() also accepts a plain file. setCurrentDirectory then gets a non-directory, whose
      // listFiles returns null, so loadCurrentEntry returns with an empty list.
      if(file.exists())
        {
        // set the current directory object
        setCurrentDirectory(file);
        }
      else
        {
        // reset the text field to the proper value
        selectedDirField.setText(currentDir.getAbsolutePath());
        // reset the label that tells the current directory
        setCurrentDirLabel(currentDir);
        }
      } // action
    } // class SelectedDirFieldListener

  /**
   * This class has its name as being the NameFile to obtain only the file name when the toString is invoked.
   *
   */
  protected static class NameFile extends File
    {
    private final DirectoryChooserPanel owner;

    public NameFile(DirectoryChooserPanel owner, String path)
      {
      super(path);
      this.owner = owner;
      }
    
    /**
     * Affects only the displayed text; equals and getAbsolutePath still use the full path held by
     * File.
     */
    public String toString()
      {
      return getName();
      }
    }
  }
