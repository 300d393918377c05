package com.obnero.deploy.cam.jnlpapi;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

import javax.jnlp.ClipboardService;

/*
 * Class to implement the SUN JNLP ClipboardService 
 * javax.jnlp.ClipboardService 
 *
 */
public class CAMClipboardService implements ClipboardService, ClipboardOwner {

    protected Clipboard clipboard = null;

    public CAMClipboardService() {
        // Under a headless AWT toolkit this throws HeadlessException, so the service can only be
        // built where a display exists.
        this.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    /**
     * Returns the current contents of the system clipboard.
     *    @return  system clipboard contents
     */    
       public Transferable getContents() {
        // The service passes itself as the requestor argument.
        return this.clipboard.getContents( this ); 
       }

    /**
     * Sets the contents of the system clipboard.
     */    
       public void setContents(Transferable contents) {
        // Passing this as the owner means lostOwnership is called when another copy replaces these
        // contents.
        this.clipboard.setContents(contents, this );
    }

    /**
     * Implementation of ClipboardOwner 
     */
       public void lostOwnership(Clipboard pClipboard, 
                              Transferable pContents) {
    }
}
