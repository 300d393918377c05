package com.obnero.deploy.common.checkpoint;

import java.io.File;
import java.util.Vector;

public class CAMCheckpoint extends BaseCheckpoint
{

    /**
     * Stage codes for the CAM install steps, numbered 1 to 12, all below Checkpoint.NOT_STARTED.
     */
    public static final int APP_NOT_STARTED = 1;
    public static final int APP_DOWNLOAD_COMPLETE = 2;
    public static final int APP_UNZIP_COMPLETE = 3;
    public static final int APP_VALIDATE_COMPLETE = 4;
    public static final int APP_DELETE_COMPLETE = 5;
    public static final int APP_MOVE_COMPLETE = 6;
    public static final int JAR_REWRITE_COMPLETE = 7;
    public static final int JRE_DOWNLOAD_COMPLETE = 8;
    public static final int JRE_UNZIP_COMPLETE = 9;
    public static final int BUNDLE_COMPLETE = 10;
    public static final int APP_NATIVE_COMPLETE = 11;
    public static final int APP_INSTALL_COMPLETE = 12;

    /**
     * Returned as the default extension, so the stored checkpoint uses this full name.
     */
    protected static String SerializeFileName = "CAM.chk";

    /**
     * The Serialization ID for this object
     */
    static final long serialVersionUID = -3571239484938027743L;

    /**
     * The directory where the JRE was installed (if it is installed)
     */
    protected File jreFile = null;
    /**
     * Set by either list setter, even when the list passed is null, so it does not mean both lists
     * hold data.
     */
    protected boolean fileListsSet = false;  // have lists been set?

    /**
     * hold the list of files to remove
     */
    protected Vector gonerlist = null;

    /**
     * The list of files
     */
    protected String filelist = null;

    public CAMCheckpoint()
    {
	this( null );
    }

    public CAMCheckpoint( Object _userData )
    {
	super( _userData );
    }

    /**
     * Returns null after the no-argument constructor; throws ClassCastException if the user data
     * is some other type.
     */
    public CAMObject getCAMObject()
    {  return (CAMObject) getUserData(); }

    public String getDefaultExtension() {
      return SerializeFileName;
    }  // end getDefaultExtension()

    public void setJREFile( File _jreFile )
    {
	jreFile = _jreFile;
    }  // end setJREFile()

    public File getJREFile()
    {  return jreFile;  }

    public boolean isFileListSet()
    { return fileListsSet; }

    public void setFileList( String _filelist )
    {
	filelist = _filelist;
	fileListsSet = true;
    }  // end setFileList

    public String getFileList() {
      return filelist;
    }  // end getFileList()

    public void setGonerList( Vector _gonerlist )
    {
	gonerlist = _gonerlist;
	fileListsSet = true;
    }  // end setGonerList

    public Vector getGonerList()
    { return gonerlist; }
}
