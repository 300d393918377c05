/*
 * Lets the application pick existing files through a Swing JFileChooser opened with no parent
 * window and starting in pathHint. Both methods build the chooser the same way, adding a
 * SimpleFileFilter only when extensions is non-null and non-empty. Each chosen File is wrapped in
 * a CAMFileContents whose maximum length stays 0. A cancelled or closed dialog yields null rather
 * than an empty result.
 */
package com.obnero.deploy.cam.jnlpapi;

import java.io.File;

import javax.jnlp.FileContents;
import javax.jnlp.FileOpenService;
import javax.swing.JFileChooser;

/*
 *  JNLP API implementation of FileOpenService to return a 
 *  JNLP FileContents instance.
 */

public class CAMFileOpenService implements FileOpenService {

    public CAMFileOpenService() {

    }

    public FileContents openFileDialog(String pathHint, String[] extensions) {
        // A static invocation of a file open dialog
        JFileChooser fileChooser = new JFileChooser(pathHint);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (extensions != null && extensions.length > 0) {
            fileChooser.addChoosableFileFilter(
                new SimpleFileFilter(extensions, ""));
        } 
        fileChooser.setMultiSelectionEnabled(false);
        // showOpenDialog blocks until the user closes the dialog; any outcome other than approval,
        // including an error, returns null.
        if (fileChooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }

        return new CAMFileContents(fileChooser.getSelectedFile());
    }

    public FileContents[] openMultiFileDialog(String pathHint, String[] extensions) {
        // A static invocation of a file open dialog
        JFileChooser fileChooser = new JFileChooser(pathHint);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (extensions != null && extensions.length > 0) {
            fileChooser.addChoosableFileFilter(
                new SimpleFileFilter(extensions, ""));
        } 
        fileChooser.setMultiSelectionEnabled(true);
        if (fileChooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File[] selection = fileChooser.getSelectedFiles();
        FileContents contents[] = new FileContents[selection.length];
        for (int i = 0; i < selection.length; i++) {
            contents[i] =  new CAMFileContents(selection[i]);
        }

        // An approved multi-selection can still give no files, in which case null is returned
        // instead of an empty array.
        if (contents.length > 0) {
            return contents;
        } else {
            return null;
        }
    }
}
