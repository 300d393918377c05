package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.common.app.Platform;
import com.obnero.deploy.common.app.Version;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This panel displays the files contained within a given <B>version</B> or
 * <B>platform</B> to the user.  There are also buttons to allow the user to
 * add and remove files from the list.
 */

public class FileManagerWizardPanel extends JPanel implements ActionListener
  {
  // the gui panel that displays the files
  protected FileManagerPanel filePanel;

  // the buttons to either add or remove files from the list
  protected JButton add;
  protected JButton remove;

  /**
   * Defaults to true; setEditable also enables or disables the add and remove buttons.
   */
  protected boolean editable = true;

  /** The version with the files */
  protected Version version = null;
  
  /** The platform with the files */
  protected Platform platform = null;

  /** The local info */
  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  /**
   * Create the panel with the file table and the add and remove buttons.
   */
  public FileManagerWizardPanel()
    {
    // create the main gui panel
    setLayout(new GridBagLayout());
    
    // init the file table
    filePanel = new FileManagerPanel();
    
    // init the buttons
    add = new JButton(li.getString("Panel Add"));
    // This panel listens to both buttons, and actionPerformed tells them apart by event source.
    add.addActionListener(this);
    remove = new JButton(li.getString("Panel Remove"));
    remove.addActionListener(this);

    // A one-row GridLayout gives both buttons the same width.
    JPanel buttonPanel = new JPanel(new GridLayout(1,2));
    buttonPanel.add(add);
    buttonPanel.add(remove);
    
    // layout the file table and buttons
    add(filePanel,new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
                                         GridBagConstraints.BOTH,
                                         new Insets(2,2,2,2),0,0));
    // Zero weight and no fill keep the button row at its preferred size in the top-left corner.
    add(buttonPanel,new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
                                           GridBagConstraints.NONE,
                                           new Insets(2,2,2,2),0,0));
    }

  /**
   * Set the specified <B>Version</B> object that contains the files to display in the panel.
   */
  public void setVersion(Version version)
    {
    // save the version
    this.version = version;
    
    // set the version in the file panel to show the files
    filePanel.setVersion(version);
    }

  /**
   * Obtain the version with the files in the file panel or null if the version is not set.
   *
   * @return the version object for the file panel
   */
  public Version getVersion()
    {
    return version;
    }

  /**
   * Set the specified <B>Platform</B> object that contains the files to display in the panel.
   */
  public void setPlatform(Platform platform)
    {
    // save the platform
    this.platform = platform;

    // set the platform in the file panel to show the files
    filePanel.setPlatform(platform);
    }

  /**
   * Obtain the platform with the files in the file panel or null if the platform is not set.
   *
   * @return the platform object for the file panel
   */
  public Platform getPlatform()
    {
    return platform;
    }

  /**
   * Set the editable/non-editable state of the components.
   */
  public void setEditable(boolean editable)
    {
    // set the editable state of all of the components on this panel
    filePanel.setEditable(editable);
    add.setEnabled(editable);
    remove.setEnabled(editable);
    this.editable = editable;
    }

  public boolean isEditable()
    {
    return editable;
    }

  /**
   * Get the selected rows of the files for the file table panel.
   *
   * @return the array of selected file structs
   */
  public FileStruct[] getSelectedFiles()
    {
    return filePanel.getSelectedFiles();
    }
  
  /**
   * Display the FileSelectionPanel in a dialog in a swing worker and allow the user to select
   * files to publish. When the dialog returns a file selection the selected files are added
   * to the version and platform of this panel.
   */
  public void add()
    {
    // add all of the chosen files in a swing worker
    new JCSwingWorker()
      {
      public void start()
        {
        // Paired with userResume in finished.
        ProgressManager.userWait();
        }
      
      public Object construct()
        {
        // display the file selection panel as a modal dialog
        FileSelectionPanel fileChooser;

        // A Dialog ancestor becomes the owner as a Dialog; any other ancestor is cast to Frame.
        Window window = SwingUtilities.getWindowAncestor(FileManagerWizardPanel.this);
        if(window instanceof Dialog)
          {
          fileChooser = new FileSelectionPanel((Dialog)window,li.getString("Node Platform Select Files"),true);
          }
        else
          {
          fileChooser = new FileSelectionPanel((Frame)window,li.getString("Node Platform Select Files"),true);
          }

        fileChooser.setMultiSelect(true);
        fileChooser.getFileChooser().setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

        // make sure we pick up the default source dir
        File sourceDir = Administration.getAdministration().getSourceDirectory();
        // The administration's source directory is used only when it is an existing directory;
        // otherwise the chooser's starting directory becomes the source directory.
        if(sourceDir != null  &&  sourceDir.isDirectory())
          {
          fileChooser.setSourceDirectory(Administration.getAdministration().getSourceDirectory().getAbsolutePath());
          fileChooser.getFileChooser().setCurrentDirectory(sourceDir);
          }
        else
          {
          fileChooser.setSourceDirectory(fileChooser.getFileChooser().getCurrentDirectory().getAbsolutePath());
          }
        int ret = fileChooser.showDialog();
        if(ret == JFileChooser.APPROVE_OPTION)
          {
          // The files are added to both the version and the platform. The table is then rebuilt
          // from the platform alone.
          Administration.getAdministration().getApplicationTreeModel().addFiles(version,platform,fileChooser.getAppFiles());
          return Boolean.TRUE;
          }
        
        return null;
        } // construct
      
      public void finished()
        {
        if (get() != null)
          filePanel.setPlatform(platform);
        ProgressManager.userResume();
        }
      };
    } // add
  
  /**
   * Remove the files selected in the file table from the version in a swing worker and
   * refresh the file table.
   */
  public void remove()
    {
    // The current table selection is read here, before the table is rebuilt from the platform.
    final FileStruct[] selected = filePanel.getSelectedFiles();
    // remove all of the chosen files in a swing worker
    new JCSwingWorker()
      {
      public void start()
        {
        ProgressManager.userWait();
        }
      
      public Object construct()
        {
        Administration.getAdministration().getApplicationTreeModel().removeFiles(version,selected);
        
        return null;
        } // construct
      
      public void finished()
        {
        filePanel.setPlatform(platform);
        ProgressManager.userResume();
        }
      };
    } // remove

  /**
   * Respond to the button clicks.
   *
   * @param  e The ActionEvent
   */
  public void actionPerformed(ActionEvent e)
    {
    // Buttons are compared by identity.
    if(e.getSource() == add)
      {
      // This calls the no-argument method of this class, not Container.add; the field add is the
      // button.
      add();
      }
    else if(e.getSource() == remove)
      {
      remove();
      }
    } // actionPerformed
  } // class FileManagerWizardPanel
