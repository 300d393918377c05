/*
 * Wraps an optional progress dialog, progress bar and user-message sink behind one reporting
 * interface. In GUI mode, value and label updates go to the bar, and each update makes the dialog
 * visible again. Outside GUI mode, values are ignored and messages go to the UserMessage as info
 * messages instead.
 */
package com.obnero.deploy.cam.worker;

import com.obnero.deploy.cam.UserMessage;
import com.obnero.deploy.common.awt.ProgressBar;

import java.awt.Dialog;

public class ProgressStatus
{
  protected ProgressBar meter = null;
  protected Dialog progressDialog = null;
  protected UserMessage userMessage;
  protected boolean usingGUI = false;

  public ProgressStatus( Dialog progressDialog, ProgressBar meter,
                         UserMessage message, boolean usingGUI )
  {
    this.progressDialog = progressDialog;
    this.meter = meter;
    this.userMessage = message;
    this.usingGUI = usingGUI;
  }

  public int getValue()
  {
    // -1 means there is no bar to read, either because the GUI is off or because no meter was
    // given.
    if( !usingGUI || meter==null )
      return -1;
    return meter.getValue();
  }

  public void setValue( int value )
  {
    if( !usingGUI ) return;
    if( progressDialog != null )
      progressDialog.setVisible( true );
    if( meter != null )
      meter.setValue( value );
  }

  /**
   * The value is read back from the bar, so the increment only works when a meter exists. With GUI
   * on and no meter, getValue gives -1 and this sets 0, which only shows the dialog.
   */
  public void bumpValue()
  { setValue( getValue()+1 ); }

  public void setMessage( String message )
  {
    if( usingGUI )
    {
      if( progressDialog != null )
        progressDialog.setVisible( true );
      if( meter != null )
        meter.setLabel( message );
    }
    else
      if( userMessage != null ) {
        // The UserMessage's GUI flag is switched to this object's setting (false on this path)
        // just for this message, then restored so its other callers keep their mode.
        boolean original_gui = userMessage.getUseGUI();
	userMessage.setUseGUI( usingGUI );
	userMessage.showInfoMessage( message );
	userMessage.setUseGUI( original_gui );
      }  // end if
  }

  /**
   * The value is applied before the label; in GUI mode both calls make the dialog visible.
   */
  public void set( int _value, String _message )
  {
    setValue( _value );
    setMessage( _message );
  }

  public void setVisible( boolean visible )
  {
    if( progressDialog != null )
      progressDialog.setVisible( visible );
  }

  public void finish()
  {
    // Only hides the dialog, and only when in GUI mode; setVisible(false) hides it regardless of
    // mode.
    if( !usingGUI || progressDialog==null ) return;
    progressDialog.setVisible( false );
  }
}
