package com.obnero.deploy.authentication;

import com.obnero.deploy.AuthModel;
import com.obnero.deploy.AuthModelEvent;
import com.obnero.deploy.AuthModelListener;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.event.EventListenerList;

/********************************************************************
**
***  The <CODE>WindowsAuthentication</CODE> object authenticates Windows
***  users via native code.  The native library is only loaded
***  on Windows.
**
*********************************************************************/

public class WindowsAuthentication extends AbstractAuthentication implements AuthModel
{
/**
   This is the Domain key to be used in the Dataproperties file.
**/
  public static final String DOMAIN     = "domain";

  /*
  **
  **  Instance attributes
  **
  */

/**
   The Windows domain.
**/
  protected String domain  = "";


   /**
    * List of listeners.
    */
   protected EventListenerList listenerList = new EventListenerList();

   // Loads the native authenticator on Windows.
   static
   {
      String os = System.getProperty("os.name").toLowerCase();

      if (os.startsWith("win"))
      {
        System.loadLibrary("winauth");
      }
   }


//*********************************************************************
//
// Constructor
//
//*********************************************************************
  public WindowsAuthentication()
  {
    super();
    setDefaultValues();
  }

  public String getDomain()
  {
    return domain;
  }


   public void setDomain( String newDom )
   {
      if (unchanged(newDom,domain))
         return;

      domain = newDom;
      isChanged = true;
   }


  public void setDataFile(File data_file) throws IOException
  {
     dataFile = data_file;
     if (dataFile != null && dataFile.exists())
     {
      // Don't bother with the parsing if the file wasn't
      // modified since it was last read.
      if (dataFile.lastModified() <= lastModified)
         return;

      lastModified = dataFile.lastModified();
      logMessage("WindowsAuthentication:  re-reading data file.");

      // Now read in the data!!!
      BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile)));
      try {
      String line = null;

      line = in.readLine();
      while (line != null)
      {
          try
          {
              StringTokenizer st = new StringTokenizer(line, "=");
              
              if (st.hasMoreTokens())
              {
                  String property = st.nextToken();
                  if (st.hasMoreTokens())
                  {
                      String value = st.nextToken();
                      if (DOMAIN.equals(property))
                          domain = value;
                  }
              }
          } 
          catch (Exception e)
          {
              logException(e, "WindowsAuthentication: Error reading data file:");
              setDefaultValues();
              line = null;
          }
          
          line = in.readLine();    
      }
      } finally {
      in.close();
      }
      
      fireAuthModelReset();
    }
    else
    {
      logMessage("WindowsAuthentication:  Could not find data file.");
    }
  }

  protected void setDefaultValues()
  {
    domain = null;
  }


   public Component getEditorComponent()
   {
      if (editor == null)
         editor = new WindowsAuthEditor(this);
      return editor;
   }


   public boolean commitChanges()
   {
      if (!isModified()) 
         return true;
      
      try
      {
         PrintWriter out = new PrintWriter(new FileOutputStream(dataFile));
         out.println(DOMAIN + "=" + domain);
         out.close();
         if (out.checkError())
            throw new IOException("Error writing data file");
      }
      catch (IOException e) {
         logException(e, "WindowsAuthentication:  Error writing data file:");
         return false;
      }

      isChanged = false;
      fireAuthModelSaved();
      return true;
   }

//**********************************************************************
//
// Do the authentication now.
//
//**********************************************************************
  public boolean isAuthentic(Object user)
  {
    String [] store = getUserIDandPassword(user);
        String user_id = store[0], password = store[1];

    logMessage("user = " + user_id + ", domain = " + domain);
    if (user_id == null) user_id = "";
    if (password == null) password = "";
    if (domain == null)   domain = "";
    return isAuthentic(user_id, password, domain);
  }

  public native boolean isAuthentic(String userId, String password, String domainName);

/**
*  Abstract method, to be implemented by all derived classes.
*  Returns the password with the corresponding user ID,
*  null if the user id provided does not exist in the authentication
*  base.  This method is used by the isAuthentic() method to check
*  whether or not a user would be allowed to log in.
*  <P>
*  @param user_id the user's identification
*/
  @Override
  protected String getPasswordForUserID(String user_id)
  {
    return null;
  }


   //-----------------------------------------------------------------------
   //
   //  AuthModel Methods
   //
   //-----------------------------------------------------------------------


   /**
    * Adds a listener to this authentication.
    */
   public void addAuthModelListener(AuthModelListener aml)
   {
      listenerList.add((Class) aml.getClass(), aml);
   }


   /**
    * Removes a listener from this authentication.
    */
   public void removeAuthModelListener(AuthModelListener aml)
   {
      listenerList.remove((Class) aml.getClass(), aml);
   }


   /**
    *  Fires an AuthModelEvent (model changed) to all the listeners.
    */
   public void fireAuthModelChanged()
   {
      AuthModelEvent e = new AuthModelEvent(this);
      Object[] listeners = listenerList.getListenerList();
      for (int i = 0; i < listeners.length; i++)
      {
         if (listeners[i] instanceof AuthModelListener) {
           ((AuthModelListener)listeners[i]).modelChanged(e);
        }
      }
   }


   /**
      Fires an AuthModelEvent (model reset) to all the listeners.
   **/
   public void fireAuthModelReset()
   {
      AuthModelEvent e = new AuthModelEvent(this);
      Object[] listeners = listenerList.getListenerList();
      for (int i = 0; i < listeners.length; i++) {
         if (listeners[i] instanceof AuthModelListener) {
            ((AuthModelListener)listeners[i]).modelReset(e);
         }
      }
   }


   /**
      Fires an AuthModelEvent (model saved) to all the listeners.
   **/
   public void fireAuthModelSaved()
   {
      AuthModelEvent e = new AuthModelEvent(this);
      Object[] listeners = listenerList.getListenerList();
      for (int i = 0; i < listeners.length; i++) {
         if (listeners[i] instanceof AuthModelListener) {
            ((AuthModelListener)listeners[i]).modelSaved(e);
         }
      }
   }


}
