package com.obnero.deploy.cam.applet;

import com.obnero.deploy.common.PlatformIdentifier;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A simple way to open a URL string in the default browser
 * window under Windows or in Netscape under Unix. Failures are ignored.
 */

public class BrowserControl {
	/**
	 * Display a web page in a web browser.
     * Nothing is done for a null URL.
     * 
	 * @param url the URL of the link to get.
	 */
    public static void displayURL(URL url) {
        
        if (url == null) return;
        displayURL(url.toExternalForm());
    }
    
    /**
     * Display a web page in a web browser.
     * Nothing is done for a null URL.
     * 
     * @param url the URL of the web page.
     */
    public static void displayURL(String url) {
    	
        if (url == null) return;
        String[] cmd = null;
        boolean windows = isWindowsPlatform();
        
        try {        
            if (windows) {
                /**
                 * Under windows, hand the URL to the file protocol handler.
                 * 
                 * For http URLs ending in ".htm" or ".html" the last "m" of
                 * the path is escaped, so the handler opens the page in a
                 * browser rather than treating it as a local file.
                 */
            	URL u = null;
            	
            	try {
            		u = new URL(url);
            	} catch (MalformedURLException e) {
            		if (e.getMessage().startsWith("no protocol")) {
            			u = new URL("http://" + url);
            		} else {
            			throw e;
            		}            			
            	}
            	
            	String path = u.getPath();
            	// only done for "http:" URLs
				if (u.getProtocol().equals("http")) {
        			if (path.toLowerCase().endsWith(".html")) { 
						// Example: "/a/index.html" becomes "/a/index.ht%6Dl". %6D is the
						// percent-encoded 'm'.
						path = path.substring(0, path.length() - 2) + "%6D" + path.substring(path.length() - 1, path.length());
        			} else if (path.toLowerCase().endsWith(".htm")) { 
        				// Example: "/a/x.htm" becomes "/a/x.ht%6D".
        				path = path.substring(0, path.length() - 1) + "%6D";
        			}
            		// Only the protocol, host, port (-1 when absent), path and query are copied. A
            		// "#" reference is not carried into the new URL.
            		u = new URL(u.getProtocol(), u.getHost(), u.getPort(), path + ((u.getQuery() == null) ? "" : "?" + u.getQuery()));
                	url = u.toString();
            	}
               	cmd = new String[] { WIN_PATH, WIN_FLAG, url };
                Runtime.getRuntime().exec(cmd);
            }
            else {
                /**
                 * Under Unix, first ask a running Netscape to open the URL.
                 * If that fails, start a new Netscape with the URL.
                 */
                String[] flag = UNIX_FLAG.split(" ");
                cmd = new String[] { UNIX_PATH, flag[0], flag[1] + "(" + url + ")" };
                Process p = Runtime.getRuntime().exec(cmd);
                try {
                    // wait for exit code -- if it's 0, command worked,
                    // otherwise start a new browser
                    int exitCode = p.waitFor();
                    if(exitCode != 0) {
                        // command failed
                        cmd = new String[] { UNIX_PATH, url };
                        // The fresh browser is started without waiting for it.
                        p = Runtime.getRuntime().exec(cmd);
                    }
                } catch(InterruptedException x) {
                }
            }
        }
        catch (IOException x) {
            // couldn't exec browser or build the URL
        }
    }

    public static boolean isWindowsPlatform() {
    	String os = PlatformIdentifier.getPlatformString();
    	// The check is case-sensitive and needs the lowercase "windows" prefix. A null platform
    	// string counts as Unix.
    	if (os != null && os.startsWith("windows")) {
			return true;
    	} else {
			return false;
    	}    	
    }

    /**
     * Converts file/URL to local file system path, if possible.
     * 
     * @param url the file being looked at
     * @return String the local file
     */
    @SuppressWarnings("unused")
	private static String convertToLocalFile(String url) {
        
        // is it a file?
        if (url != null && url.startsWith("file")) {
            try {
                URL convert = new URL(url);
                
                String sample = convert.getFile();
                url = sample.replace('|', ':');
                
                if (isWindowsPlatform()) {
                    // Windows paths have no leading slash
                    while (url.startsWith("/")) {
                        url = url.substring(1);
                    }
                }
                
            } catch  (MalformedURLException ignore) {
            }
        }            
        return url;
    }
    
    // The program used to open URLs under windows.
    private static final String WIN_PATH = "rundll32";
    
    // Used to invoke  url.dll, FileProtocolHandler
    private static final String WIN_FLAG = "url.dll,FileProtocolHandler";
    
    // The default system browser under unix.
    private static final String UNIX_PATH = "netscape";
    
    // The flag to display a url.
    private static final String UNIX_FLAG = "-remote openURL";
}
