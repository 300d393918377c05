package com.obnero.deploy.cam.jnlpapi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

import javax.jnlp.JNLPRandomAccessFile;

/**
 * The JNLP random access file of a FileContents: a java.io.RandomAccessFile,
 * which already has every method the JNLP interface asks for.
 */
public class CAMJNLPRandomAccessFile extends RandomAccessFile implements JNLPRandomAccessFile {

    /**
     * @param f     the file
     * @param mode  "r" or "rw"
     */
    public CAMJNLPRandomAccessFile(File f, String mode) throws FileNotFoundException {
        super(f, mode);
    }
}
