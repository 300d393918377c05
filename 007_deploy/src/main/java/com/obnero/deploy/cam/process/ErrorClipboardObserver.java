package com.obnero.deploy.cam.process;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

/**
 * Clipboard owner for the error dialog; losing ownership is ignored.
 */

class ErrorClipboardObserver implements ClipboardOwner {

  /**
   * Holds no state; one shared instance serves every error dialog.
   */
  public ErrorClipboardObserver() {
  }

  /**
   * Nothing to release when another owner takes the clipboard.
   */
  public void lostOwnership(Clipboard clipboard, Transferable contents){
  }
}
