package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.admin.panels.AuthConfigPanel;
import com.obnero.deploy.admin.panels.AuthPanel;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * 
 * This class implements a save authentication/authorization data action.
 * This class is to be used in conjunction with menus and buttons.
 * <p>
 * It commits the changes of the current auth panel and sends the auth
 * files to the server.
 */
public class SaveAuthentAuthorDataAction extends JCAction {
    /**
     * setCurrentPanel fills currentAuthPanel, and whether it is set also controls the enabled
     * state.
     */
    protected static SaveAuthentAuthorDataAction singleton = null;
    protected AuthPanel currentAuthPanel = null;


   /**
    * The localization instance.
    */
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    /**
     * getAction lazily creates a shared instance. The constructor is public, so separate instances
     * can also be built.
     */
    public static SaveAuthentAuthorDataAction getAction() {
        if (singleton == null) {
           singleton = new SaveAuthentAuthorDataAction();
        }
        return singleton;
    }
   
    public SaveAuthentAuthorDataAction() {
        // super() can use the static li here because static fields are initialized when the class
        // loads, before any instance exists.
        super(li.getString("Auth Save Config Data Menu Item"),
           li.getMnemonic("Auth Save Config Data Mnemonic"),
           li.getKeyStroke("Auth Save Config Data Accelerator"));

      putValue(Action.SMALL_ICON,CommonIcons.uploadToServer); 
      putValue(Action.SHORT_DESCRIPTION,li.getString("Auth Save Config Data Short")); 
      putValue(Action.LONG_DESCRIPTION,li.getString("Auth Save Config Data Long")); 
   }
   
      /**
    * The Action for a send class file to remote server.
    */
   public void actionPerformed(ActionEvent event) {
      // Put up a "Nag" to alert user to prepare their class file
      // before trying to send it.
      if(currentAuthPanel.getAuthClassFileName() == null) {
          // With no class file name set, an error naming the auth class is shown and no worker is
          // started.
          String message = MessageFormat.format(
              li.getString("Action Auth Data No File"), 
              new Object[]{currentAuthPanel.getAuthClassName()});
          JOptionPane.showMessageDialog(null, message, 
              li.getString("Action Auth Data Send Failed"), JOptionPane.ERROR_MESSAGE);
          return;
      }
      // Go ahead send the file.
      new SendFileToServerWorker(this);
   }

   /**
    * The action is enabled exactly when a panel is set; passing null disables it.
    */
   public void setCurrentPanel(AuthPanel panel) {
       currentAuthPanel = panel;
       setEnabled ( (currentAuthPanel != null) ? true:false);
   }

   public AuthPanel getCurrentPanel() {
       return currentAuthPanel;
   }

   /**
    * A static nested class keeps its owner in an explicit field rather than capturing an enclosing
    * instance.
    */
   static class SendFileToServerWorker extends JCSwingWorker {
       private final SaveAuthentAuthorDataAction owner;

       SendFileToServerWorker(final SaveAuthentAuthorDataAction owner) {
           this.owner = owner;
       }

       public void start() {
           // The action is disabled while the send runs, so it cannot be triggered a second time
           // meanwhile.
           owner.setEnabled(false);
           ProgressManager.userWait();
       }

       public Object construct() {
           // The panel is read again when the worker runs. If it is null, nothing is committed or
           // sent.
           AuthPanel currentPanel = owner.getCurrentPanel();
           if (currentPanel == null)
               return null;
           
           // Pending edits are committed first, and only then does the root auth panel send the
           // files.
           currentPanel.commitChanges();
           AuthConfigPanel rootPanel = currentPanel.getRootAuthPanel();

           boolean fileSent = rootPanel.sendAuthFiles();
           if(!fileSent) {
               // sendAuthFiles reports failure by returning false, not by throwing, and that
               // failure is shown as an error dialog.
               JOptionPane.showMessageDialog(null, 
                                             li.getString("Action Auth Data File Not Sent"),
                                             li.getString("Action Auth Data Send Failed"), 
                                             JOptionPane.ERROR_MESSAGE);
           }
           return null;
       }

       public void finished() {
           ProgressManager.userResume();
           // Mirrors start(): the wait state is cleared, then the action is enabled again if a
           // panel is still set.
           owner.setEnabled(owner.getCurrentPanel() != null);
       }
   }
}
