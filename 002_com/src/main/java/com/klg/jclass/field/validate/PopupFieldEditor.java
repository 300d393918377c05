/*
 * Contract for a serializable popup field editor: it supplies its component, registers popup
 * listeners, accepts a value, handles key events and follows locale changes.
 */
package com.klg.jclass.field.validate;

import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.Locale;

import javax.swing.JComponent;

public interface PopupFieldEditor extends Serializable
{
    public JComponent getEditorComponent();
    public void addPopupListener( JCPopupListener l ); 
    public void removePopupListener( JCPopupListener l );
    public void setValue( Object x );
    public boolean processKeyEvent( KeyEvent ke );
    public void setLocale( Locale newLocale );
}
