/*
 * Collects a username, a password, a cache-password flag and a server choice, and shows them as a
 * modal login dialog. The server combo box uses the DDServerList as its model, and choosing an
 * entry fires actionPerformed, which calls serverChanged. serverChanged fills the credentials from
 * the current server's stored "user:password" string. showAsDialog blocks until OK or Cancel is
 * pressed; on an accepted OK it writes the trimmed credentials and the cache flag back to that
 * server's authentication object. setServerList must be called before the combo fires events or
 * the dialog is accepted, because both paths read serverList.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.AdminUsernamePassword;
import com.obnero.deploy.admin.server.DDServer;
import com.obnero.deploy.admin.server.DDServerList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * LoginPanel
 */
public class LoginPanel extends JPanel implements ActionListener {

  /** Constructor */
  public LoginPanel() {
    setLayout(new GridBagLayout());
    // The combo is editable so a server can be typed in; the panel listens to it so that picking a
    // server reloads the shown credentials.
    this.serverComboBox.setEditable(true);
    this.serverComboBox.addActionListener(this);

    this.cachePassword.setText(li.getString("Admin Editor Cache"));
    this.ok.setText(li.getString("Panel Login Login"));
    // Both buttons share one listener in showAsDialog, which tells them apart by these action
    // commands.
    this.ok.setActionCommand(OK_ACTION);
    this.cancel.setText(li.getString("Panel Cancel"));
    this.cancel.setActionCommand(CANCEL_ACTION);

    /* Layout Buttons */
    JPanel buttonPanel = new JPanel(new GridLayout(1,3));
    buttonPanel.add(this.ok, 0);
    // An empty middle cell in the 1×3 grid keeps a gap between Login and Cancel.
    buttonPanel.add(new JPanel(), 1);
    buttonPanel.add(this.cancel, 2);

    this.add(new JLabel(li.getString("Admin Editor Username")),
             new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(20,20,2,20),0,0));
    this.add(this.username,
             new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(2,20,2,20),0,0));

    this.add(new JLabel(li.getString("Admin Editor Password")),
             new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(2,20,2,20),0,0));
    this.add(this.password,
             new GridBagConstraints(0,3,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(2,20,2,20),0,0));

    this.add(this.cachePassword,
             new GridBagConstraints(0,4,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(2,20,2,20),0,0));


    this.add(new JLabel(li.getString("Panel Login Select Server Alt")),
             new GridBagConstraints(0,5,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(10,20,2,20),0,0));
    this.add(this.serverComboBox,
             new GridBagConstraints(0,6,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(2,20,20,20),0,0));

    this.add(new JLabel(li.getString("Panel Login Server Name Help")),
             new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 30, 20, 30), 0, 0));

    this.add(buttonPanel,
             new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 20, 20, 20), 0, 0));

  }

  /** Sets the user name. */
  public void setUsername(String username) {
    this.username.setText(username);
  }

  /** Gets the user name. */
  public String getUsername() {
    return this.username.getText();
  }

  /** Sets the password. */
  public void setPassword(String password) {
    this.password.setText(password);
  }

  /** Gets the password. */
  public String getPassword() {
    return new String(this.password.getPassword());
  }

  /** Sets the cache password. */
  public void setCachePassword(boolean cache) {
    cachePassword.setSelected(cache);
  }

  /** Determines whether the password is to be cached. */
  public boolean isCachePassword() {
    return cachePassword.isSelected();
  }

  /** Sets the server list. */
  public void setServerList(DDServerList servers) {
    this.serverList = servers;
    // The server list is itself the combo's model, so later changes to the list show in the combo.
    this.serverComboBox.setModel(servers);
    DDServer server = servers.getCurrentServer();
    // If the list has no current server, the selection is left as the model supplies it.
    if (server!=null)
      this.serverComboBox.setSelectedItem(servers.getCurrentServer());
  }

  /** Sets the server. */
  public void setServer(DDServer server) {
    this.serverComboBox.setSelectedItem(server);
  }

  /** Gets the server. */
  public DDServer getServer() {
    return (DDServer)this.serverComboBox.getSelectedItem();
  }

  /** The authentication information changed, so update the display */
  public void serverChanged() {

    // Reads the list's current server, not the combo's selected item.
    DDServer current = this.serverList.getCurrentServer();
    AdminUsernamePassword auth=((AdminUsernamePassword)current.getAuthenticationObject());
    if (auth.isAuthenticationInfoAvailable()) {
      // separate into username and password
      String authString = ( (String) current.getAuthenticationObject().getAuthenticationInfo());
      authString=authString.trim();

      // Text before the first colon is the user name and everything after it is the password, so
      // the trimmed string "a:b:c" gives user "a" and password "b:c".
      String user=authString.substring(0,authString.indexOf(":"));
      String pass;
      try {
        pass=authString.substring(authString.indexOf(":")+1,authString.length());
      } catch (StringIndexOutOfBoundsException sioobe) {
        pass="";
      }
      this.username.setText(user);
      this.password.setText(pass);
      // The cache check box follows the stored flag only when stored information is available;
      // otherwise all three fields keep their values.
      this.cachePassword.setSelected(auth.isCache());
    }
  }

  /** Shows the panel as a dialog; returns true if a config was selected. */
  public boolean showAsDialog() {
    accepted=false;
    // The dialog has no owner frame, and setLocationRelativeTo(null) later centres it on the
    // screen.
    final JDialog loginDialog = new JDialog((JFrame)null);
    loginDialog.setModal(true);
    loginDialog.setTitle(li.getString("Panel Login Select Server"));
    // Enter in any field triggers the Login button.
    loginDialog.getRootPane().setDefaultButton(this.ok);

    // A new listener is made for each call and removed before returning, so repeated calls do not
    // pile up listeners on the buttons.
    ActionListener listener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (e.getActionCommand().equals(CANCEL_ACTION) ) {
            accepted=false;
          } else {
            DDServer server=getServer();
            // OK with no server, or with an empty server string, returns early: the dialog stays
            // open and accepted is not changed.
            if (
                (server==null) ||
                (server.getServer().length()<1)
                )
              return;
            accepted=true;
          }
          // Hiding the modal dialog ends the blocking show() call below.
          loginDialog.setVisible(false);
        }
      };

    this.ok.addActionListener(listener);
    this.cancel.addActionListener(listener);

    loginDialog.getContentPane().setLayout(new GridBagLayout());
    loginDialog.getContentPane().add(this,  new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 10, 10, 10, 10), 0, 0));
    loginDialog.pack();
    loginDialog.setLocationRelativeTo(null);
    // show() blocks here because the dialog is modal; dispose then frees the window. The panel's
    // fields keep their values and can still be read afterwards.
    loginDialog.show();
    loginDialog.dispose();

    // Credentials are saved only when accepted. For example, username " bob " and password "pw"
    // are stored as "bob:pw" on the list's current server.
    if (accepted) {
      DDServer current = this.serverList.getCurrentServer();
      AdminUsernamePassword auth=((AdminUsernamePassword)current.getAuthenticationObject());

      // store the auth parameters
      String authInfo=(username.getText().trim())+ ":" + (new String(password.getPassword()).trim());
      // The cache flag is set before the information is stored and written out.
      auth.setCache(cachePassword.isSelected());
      auth.setAuthenticationInfo(authInfo);
      auth.writeAuthenticationInfo();
    }

    this.ok.removeActionListener(listener);
    this.cancel.removeActionListener(listener);

    return accepted;
  }

  /** test main */
  public static void main(String args[]) {
    // Registers the locale resource bundle on the default locale manager so that the label lookups
    // resolve in this standalone run.
    JCLocaleManager.getDefault().add("com.obnero.deploy.admin.resources.LocaleInfo");
    LoginPanel loginPanel = new LoginPanel();
    DDServerList list = new DDServerList();

    // Adds two sample servers, fills in the credentials, shows the dialog, then prints the outcome
    // and the final field values.
    list.addServer("http://deploy.example:8085/servlet/deploy", "one");
    list.addServer("http://deploy.example:8086/servlet/deploy", "two");

    loginPanel.setUsername("username");
    loginPanel.setPassword("password");
    loginPanel.setServerList(list);
    if (loginPanel.showAsDialog())
      System.out.println("ok");
    else
      System.out.println("cancel");
    System.out.println(loginPanel.getUsername());
    System.out.println(loginPanel.getPassword());
    System.exit(0);
  }


  /** Listens for a change of the selected server. */
  public void actionPerformed(ActionEvent e) {
    // Only combo box events are acted on here; the buttons are handled by the listener in
    // showAsDialog.
    if (e.getSource() == this.serverComboBox) {
      serverChanged();
    } else if (e.getSource()==this.ok) {
    }
  }

  /**
   * Both serverChanged and the accepted path of showAsDialog read this, so it must be set through
   * setServerList first.
   */
  protected DDServerList serverList;
  protected javax.swing.JTextField username = new JTextField();
  protected javax.swing.JPasswordField password = new JPasswordField();
  protected javax.swing.JCheckBox cachePassword = new JCheckBox();
  /**
   * Holds DDServer items; getServer casts the selected item to that type.
   */
  protected javax.swing.JComboBox serverComboBox = new JComboBox();
  protected JButton ok = new JButton();
  protected JButton cancel = new JButton();

  // internationalization definitions
  protected static JCLocaleManager li=JCLocaleManager.getDefault();

  // listener commands
  public final static String OK_ACTION="OKAction";
  public final static String CANCEL_ACTION="CancelAction";
  /**
   * accepted is a field because the anonymous listener assigns it. It is reset at the start of each
   * showAsDialog call, and afterwards only Cancel or an accepted OK change it.
   */
  protected boolean accepted=false;
}
