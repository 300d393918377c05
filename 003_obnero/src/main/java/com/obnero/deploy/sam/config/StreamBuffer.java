/*
 * Gives InputOutputTracker a PrintStream over an in-memory byte buffer, so everything printed to
 * it collects there; toString decodes the buffer with the platform default charset.
 */
package com.obnero.deploy.sam.config;

import com.obnero.deploy.cam.process.InputOutputTracker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Collects everything a process writes to a stream; toString() returns it.
 */
public class StreamBuffer extends InputOutputTracker {

    protected ByteArrayOutputStream buffer;


    public StreamBuffer(InputStream in) {
	this(in, new ByteArrayOutputStream());
    }


    protected StreamBuffer(InputStream in, ByteArrayOutputStream buf) {
	super(null, in, new PrintStream(buf));
	buffer = buf;
    }


    public String toString() {
	return buffer.toString();
    }
}
