package com.obnero.deploy.cam.jnlpapi;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and the files ending in one of
 * the given extensions (with or without the leading dot, case ignored).
 */
public class SimpleFileFilter extends FileFilter {
    private String[] extensions = null;
    private String description = null;

    public SimpleFileFilter(String[] extensions, String description) {
        this.extensions = extensions;
        this.description = description;
    }

    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            String ext = extensions[i].toLowerCase();
            if (!ext.startsWith(".")) {
                ext = "." + ext;
            }
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        return description;
    }
}
