// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.field.validate;

import java.util.EventListener;

/**
 * Stand-in for the JClass JCPopupListener (outside library, not served by any registry): named by
 * the project's PopupFieldEditor interface; nothing calls a member of it.
 */
public interface JCPopupListener extends EventListener {
}
