package com.obnero.deploy.admin;

import java.awt.Container;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JList;

/**
 * A file chooser whose <code>getSelectedFiles()</code> reads the
 * selection directly from the chooser's file list on JDK 1.2.
 *
 */
public class MultiFileChooser
    extends JFileChooser
{
    public File[] getSelectedFiles()
    {
        String version = System.getProperty("java.version", "1.2");
        if (version.startsWith("1.2"))
        {
            /**
             * Descend through swing hierarchy to find the JList and use getSelectedValues()
             */
            Container c = ((Container) getComponent(3));
            JList l = null;
            while (c != null)
            {
                c = (Container) c.getComponent(0);
                if (c instanceof JList)
                {
                    l = (JList) c;
                    break;
                }
            }
            Object[] f = l.getSelectedValues();
            File[] files = new File[f.length];
            for (int i =0; i < f.length; i++)
            {
                if (f[i] instanceof File)
                {
                    files[i] = (File) f[i];
                }
            }
            return files;
        }
        /**
         * Other versions use the standard implementation.
         */
        return super.getSelectedFiles();
    }
}
