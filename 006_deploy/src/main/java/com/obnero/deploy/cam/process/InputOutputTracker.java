package com.obnero.deploy.cam.process;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Tracks an input stream and allows its output to be sent to a print stream
 *
 */
public class InputOutputTracker implements Runnable {
    protected Process process = null;
    protected PrintStream out_stream = null;
    protected InputStream in_stream =  null;
    protected boolean displayOutput = true;
    protected String scanText = null;
    protected boolean tag_found = false;

    /**
     * Constructor
     * @param p Process the tracked input stream belongs to
     * @param in Input for stream to track
     * @param out Output stream that is the "sink" to write to
     */
    public InputOutputTracker( Process p, InputStream in, PrintStream out ) {
	process    = p;
	in_stream  = in;
	out_stream = out;
    }

    public void setDisplayOutput( boolean show ) {
	displayOutput = show;
    }

    public boolean isOutputDisplayed() {
	return displayOutput;
    }

    public void setScanText( String text ) {
	// Hard-coded max for the scanning feature
	if ( text != null  &&  text.length() >= 1000 ) {
	    throw new IllegalArgumentException( "Text to search for cannot be >= 1000 characters." );
	} else {
	    scanText = text;
	}
    }

    public boolean isTextPresent() {
	return tag_found;
    }

    /**
     * Pipes the child's data to the output stream and scans it for the scan text.
     * Reading ends after an IOException.
     */
    public void run() {
	int    bytes_read = 0;
	int alt_bytes_read = -1;
	byte[] bytes_array = new byte[ 1024 ];
	byte[] alt_bytes_array = new byte[ 1024 ];

	while ( true ) {
	    try {
		// Reads at most 1000 bytes per pass into the 1024-byte buffer. Each chunk is decoded on
		// its own with the platform default charset.
		while ( (bytes_read = in_stream.read(bytes_array, 0, 1000)) != -1 ) {
		    if ( isOutputDisplayed() ) {
			out_stream.print( new String(bytes_array, 0, bytes_read) );
			out_stream.flush();
		    }

		    if ( (scanText != null)  &&  !tag_found ) {
			String temp_string = new String(bytes_array, 0, bytes_read);
			if ( temp_string.indexOf( scanText ) != -1 ) {
			    // Once set, tag_found stays true and no further chunks are scanned.
			    tag_found = true;
			} else if ( alt_bytes_read != -1 ) {
			    // previous chunk first, so text spanning both chunks is found
			    temp_string = new String(alt_bytes_array, 0, alt_bytes_read) + temp_string;
			    tag_found = (temp_string.indexOf( scanText ) != -1);
			}

			// Keeps this chunk as the prefix for the next check. A match longer than two chunks
			// together is not seen.
			alt_bytes_read = bytes_read;
			System.arraycopy( bytes_array, 0, alt_bytes_array, 0, bytes_read );
		    }
		}
		// End of stream ends the thread. After an IOException the trace is printed and the thread
		// ends as well.
		return;
	    } catch (IOException e) {
		System.err.print( "--- DEPLOY DEBUG " + this.getClass().getName() +  ": " );
		e.printStackTrace();
		return;
	    }
	}
    }
}
