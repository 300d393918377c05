package com.obnero.deploy.admin.action;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationModelException;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.CommonIcons;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.admin.app.ApplicationTreeNode;
import com.obnero.deploy.admin.panels.BundleVersionPanel;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * 
 * This is the class that implements a new application version action, a specialized form of {@link Action }
 * object.  This class is meant to be used in conjunction with menu objects and toolbar buttons.  It adds new application
 * version information to the admin tree model.
 * <p>
 * The work of {@link #newVersion()} is done in a
 * JCSwingWorker's {@link JCSwingWorker#construct()} method.
 */
public class NewVersionAction extends JCAction {
   /**
    * The data for the singleton pattern.
    */
   protected static NewVersionAction singleton = null;

   /**
    * The localization instance.
    */
   protected static JCLocaleManager li = JCLocaleManager.getDefault();

   // ------------
   // Constructors
   // ------------
   /**
    * Creates a new application version action.
    */
   protected NewVersionAction() {
      // The label, mnemonic and accelerator are looked up by key when the action is built, so a
      // key missing from the locale resources shows up here.
      super(
         JCLocaleManager.getDefault().getString("Bundle New Version Menu Item"),
         JCLocaleManager.getDefault().getMnemonic("Bundle New Version Mnemonic"),
         JCLocaleManager.getDefault().getKeyStroke("Bundle New Version Accelerator"));
      putValue(Action.SMALL_ICON, CommonIcons.newVersion);
      putValue(Action.SHORT_DESCRIPTION, li.getString("Bundle New Version Short"));
      putValue(Action.LONG_DESCRIPTION, li.getString("Bundle New Version Long"));
   }

   /**
    * The Action for application version creation.
    */
   public void actionPerformed(ActionEvent event) {
      newVersion();
   }


   /**
    * Initiates the new application version creation procedure.
    * This method calls upon the {@link #li} localized instance.
    * <p>
    * The creation of an application version occurs in two steps. First a dialog
    * opens up asking for the version name. Then the new version is added to
    * the application tree model. Both steps are handled by a SwingWorker thread.
    */
   public void newVersion() {
      // The worker is created and no reference is kept. start() sets the wait state, construct()
      // runs the dialog and the model update, and finished() recomputes enabled states and clears
      // the wait.
      new JCSwingWorker() {

         public void start() {
            ProgressManager.userWait();
         }

         public Object construct() {
            ApplicationTreeModel atm = Administration.getAdministration().getApplicationTreeModel();
            // findApplication maps the selected node to its owning application node. A null result
            // means no application is selected, so an error is shown and the dialog never opens.
            ApplicationTreeNode app = atm.findApplication(atm.getSelectedNode());

            if (app == null) {
               ProgressManager.showMessageDialog(li.getString("Version New No Bundle Selected"), li.getString("Version New Version Error"));
               return null;
            } else {
               BundleVersionPanel vp = new BundleVersionPanel();

               vp.setBundleName(app.getApplication().getName());
               // The bundle name is fixed to the selected application, so the user can enter only
               // the version name.
               vp.setEditableBundleField(false);

               // If the dialog returns false, the step ends with no message and no change to the
               // model.
               if (vp.showAsDialog(Administration.getAdministration().getMainFrame())) {
                  String newName = vp.getVersionName();
                  // A null name after confirmation is reported as an error and never reaches the
                  // model.
                  if (newName != null) {
                     try {
                        Administration.getAdministration().getApplicationTreeModel().
                           newVersion(app.getApplication(), newName);
                     } catch (ApplicationModelException me) {
                        // A model failure is shown using the exception's own message. The
                        // exception is not rethrown, so construct() still returns null.
                        ProgressManager.showMessageDialog(me.getMessage(),
                           li.getString("Version New Version Error"));
                     }
                  } else if (newName == null) {
                     ProgressManager.showMessageDialog(li.getString("Version New No Version Name"),
                        li.getString("Version New Version Error"));
                  }
               }

               return null;
            }
         }

         public void finished() {
            // Enabled states are recomputed after the model may have gained a version. The wait
            // state is cleared last, mirroring start().
            Administration.getAdministration().getMainFrame().enableDisable();
            ProgressManager.userResume();
         }

      };
   }

   /**
    * Returns an application version action.
    * @return The application version action.
    */
   public static NewVersionAction getAction() {
      // The instance is created on first request, and every later call returns that same instance,
      // so all menus and toolbars share one action.
      if (singleton == null) {
         singleton = new NewVersionAction();
      }
      return singleton;
   }

}
