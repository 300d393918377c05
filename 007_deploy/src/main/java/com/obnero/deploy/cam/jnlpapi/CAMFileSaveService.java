/*
 * Lets the application save data to a user-chosen file through a Swing JFileChooser save dialog
 * with no parent window, starting in pathHint and filtered by a SimpleFileFilter only when
 * extensions is non-null and non-empty. After approval the bytes are written with
 * FileUtils.saveStreamToFile, and the target is returned wrapped in a CAMFileContents whose
 * maximum length stays 0. saveFileDialog takes a raw stream, while saveAsFileDialog reads from the
 * input stream of an existing FileContents. A cancelled dialog returns null before anything is
 * written.
 */
package com.obnero.deploy.cam.jnlpapi;

import com.obnero.deploy.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.jnlp.FileContents;
import javax.jnlp.FileSaveService;
import javax.swing.JFileChooser;

/*
 *  Class to implement JNLP (JSR 56 API) API implementation of 
 *  FileSaveService that implements javax.jnlp.FileSaveService
 */

public class CAMFileSaveService implements FileSaveService {

    public CAMFileSaveService() {

    }

    public FileContents saveFileDialog(String pathHint, String[] extensions,
              InputStream contents, String suggestName) throws IOException {
        // A static invocation of a file save dialog
        JFileChooser fileChooser = new JFileChooser(pathHint);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (extensions != null && extensions.length > 0) {
            fileChooser.addChoosableFileFilter(
                new SimpleFileFilter(extensions, ""));
        } 
        fileChooser.setMultiSelectionEnabled(false);
        if (fileChooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File fileOut = fileChooser.getSelectedFile();
        // Any IOException from writing propagates to the caller, and no FileContents is returned
        // in that case.
        FileUtils.saveStreamToFile(contents, fileOut);

        return new CAMFileContents(fileOut);
    }

    public FileContents saveAsFileDialog(String pathHint, String[] extensions,
              FileContents contents) throws IOException {
        // A static invocation of a file save dialog
        JFileChooser fileChooser = new JFileChooser(pathHint);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (extensions != null && extensions.length > 0) {
            fileChooser.addChoosableFileFilter(
                new SimpleFileFilter(extensions, ""));
        } 
        fileChooser.setMultiSelectionEnabled(false);
        if (fileChooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }

        File fileOut = fileChooser.getSelectedFile();

        FileUtils.saveStreamToFile(contents.getInputStream(), fileOut);

        return new CAMFileContents(fileOut);
    }
}
