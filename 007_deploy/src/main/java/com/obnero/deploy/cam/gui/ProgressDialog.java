package com.obnero.deploy.cam.gui;

import com.obnero.deploy.common.awt.ProgressBar;
import com.obnero.deploy.common.jclass.util.swing.JCGridLayout;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

/**
 * The presentation for a progress meter.
 *
 * @see ProgressBar
 */
public class ProgressDialog  extends Dialog  {
    protected ProgressBar meter = null;
    protected ProgressBar itemMeter = null;

    // CONSTRUCTOR ===============================================================

    public ProgressDialog( Frame parent, ProgressBar meter, ProgressBar itemMeter ) {
        // meter takes the top row of the 2x1 grid and itemMeter the bottom one.
        super( parent );
        this.meter = meter;
        this.itemMeter = itemMeter;

        // display the progress meters one above the other.
        setLayout( new JCGridLayout( 2, 1 ) );
        add( meter );
        add( itemMeter );
        // Packing first gives the real size used for centering. For example, a dialog 300 wide on
        // a 1024 screen gets left = 512 - 150 = 362.
        pack( );

        setResizable( false );

        // center it on the screen.
        Dimension size = getSize( );
        Dimension screen_size = getToolkit( ).getScreenSize( );

        int left = screen_size.width/2 - size.width/2;
        int top = screen_size.height/2 - size.height/2;
        setLocation( left, top );

    } // constructor

} // class ProgressDialog
