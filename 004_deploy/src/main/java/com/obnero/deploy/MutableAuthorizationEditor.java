package com.obnero.deploy;

import java.awt.Component;
import java.util.List;

/**
 * Base interface for all <code>MutableAuthorization</code> editors.
 *
 */

public interface MutableAuthorizationEditor {

       /**
        * Sets an alternate editor that can be used
        * for editing authorization data.  When not <code>null</code>
        * the <code>MutableAuthorizationEditorPanel</code> can
        * use a supplied alternate editor to edit the <code>AuthorizationModel</code>
        *
        * @param c the component that can be used as an alternate editor for authorization data.
        */
	public void setAlternateEditor(Component c);

       /**
        * Defines the keywords that can be used in the editor.
        *
        * @param keywords the collection of keywords to be included in the editor.
        */
	public void setKeywords(List keywords);

       /**
        * Defines the authorization to be used in this edior.
        *
        * @param auth the <code>MutableAuthorization</code> to be edited.
        */
	public void setAuthorization(MutableAuthorization auth);

       /**
        * Called to ensure that the <code>MutableAuthorization</code>'s
        * <code>AuthorizationModel</code> is reset and rebuilt.
        */
	public void reset();

}
