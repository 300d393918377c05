// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.util;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

/**
 * Stand-in for the JClass JCLocaleManager (outside library, not served by any registry): only the
 * members this project calls. One process-wide manager looks keys up in the resource bundles added
 * so far, in the order they were added, then in a small built-in table. A missing key never throws.
 */
public class JCLocaleManager {

    private static final JCLocaleManager DEFAULT = new JCLocaleManager();

    /** Built-in texts and mnemonics for the keys the library itself used to supply. */
    private static final Map<String, Object> BUILT_IN = new HashMap<>();
    static {
        String[][] texts = {
            {"MenuFile", "File", "F"}, {"MenuEdit", "Edit", "E"}, {"MenuTools", "Tools", "T"},
            {"MenuHelp", "Help", "H"}, {"ActionExit", "Exit", "x"}, {"ActionAbout", "About...", "A"},
            {"ActionPrint", "Print...", "P"}, {"ActionNew", "New", null}, {"ActionDelete", "Delete", null}};
        for (String[] t : texts) {
            BUILT_IN.put(t[0], t[1]);
            if (t[2] != null)
                BUILT_IN.put(t[0] + "Mnemonic", t[2]);
        }
    }

    private final List<String> names = new ArrayList<>();

    /** Returns the one manager shared by the whole process. */
    public static JCLocaleManager getDefault() {
        return DEFAULT;
    }

    /** Adds a resource bundle base name to search; repeated or missing names are harmless. */
    public synchronized void add(String baseName) {
        if (!names.contains(baseName))
            names.add(baseName);
    }

    /** Returns the value for the key, or null when no bundle nor the built-in table has it. */
    private synchronized Object lookup(String key) {
        for (String name : names) {
            try {
                return ResourceBundle.getBundle(name).getObject(key);
            } catch (MissingResourceException e) {
                // not in this bundle (or no such bundle): try the next one
            }
        }
        return BUILT_IN.get(key);
    }

    /** Returns the text for the key, or the key itself when it is not found. */
    public String getString(String key) {
        Object value = lookup(key);
        return value == null ? key : value.toString();
    }

    /** Returns the mnemonic for the key (Integer, Character or one-letter String), or 0. */
    public int getMnemonic(String key) {
        Object value = lookup(key);
        if (value instanceof Number)
            return ((Number) value).intValue();
        if (value instanceof Character)
            return Character.toUpperCase((Character) value);
        if (value instanceof String && ((String) value).length() == 1)
            return Character.toUpperCase(((String) value).charAt(0));
        return 0;
    }

    /** Returns the accelerator for the key (a KeyStroke or its String form), or null. */
    public KeyStroke getKeyStroke(String key) {
        Object value = lookup(key);
        if (value instanceof KeyStroke)
            return (KeyStroke) value;
        return value instanceof String ? KeyStroke.getKeyStroke((String) value) : null;
    }

    /** Returns the key stroke of the key code with no modifier. */
    public static KeyStroke getKey(int keyCode) {
        return KeyStroke.getKeyStroke(keyCode, 0);
    }

    /** Returns the key stroke of the key code with the Ctrl modifier. */
    public static KeyStroke getCtrlKey(int keyCode) {
        return KeyStroke.getKeyStroke(keyCode, InputEvent.CTRL_DOWN_MASK);
    }
}
