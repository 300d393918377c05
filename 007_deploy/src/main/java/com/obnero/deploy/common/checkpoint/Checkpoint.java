package com.obnero.deploy.common.checkpoint;

import java.io.File;
import java.io.Serializable;

/**
 * This is the parent interface for all checkpoints.
 */
public interface Checkpoint extends Serializable
{

    /**
     * The Serialization ID for this object
     */
    final long serialVersionUID = -6251990960998135784L;


    /**
     * Interface fields are implicitly public static final, so every implementation shares these
     * values. INVALID equals the default value of an unassigned int field, and COMPLETED exceeds
     * NOT_STARTED and every CAMCheckpoint stage code (1 to 12).
     */
    final int INVALID = 0;
    final int NOT_STARTED = 100;
    final int COMPLETED = 999999;




    /**
     * Declares no checked exceptions, so an implementation must handle any I/O failure itself.
     */
    public void removeCheckpointFile();

    /**
     * Likewise declares no checked exceptions; a failed write cannot be reported through a thrown
     * IOException.
     */
    public void flush();


    /**
     * get the temporary file of this checkpoint which keeps the intermediate
     * state of a checkpoint
     * @return	The temporary file of this checkpoint
     */
    public File getTempFile();

    /**
     * set the temporary file of this checkpoint
     * @param tempFile the temporary file of this checkpoint
     */
    public void setTempFile( File tempFile );

    /**
     * get a temporary directory
     * @return	the temporary directory
     */
    public File getTempDir();

    /**
     * set the temporary directory
     * @param tempDir the temporary directory
     */
    public void setTempDir( File tempDir );

    /**
     * Return the destination directory where app state should be put
     * when the app is moved.
     * @return already existing destination directory, null if none
     */
    public File getDestinationDir();

    /**
     * Set the destination directory for the app
     * when the app is moved.
     * @param directory the directory to set
     */
    public void setDestinationDir( File directory );

    /**
     * Return the source directory that contains the files we are checking
     * @return already existing source directory, null if none
     */
    public File getSourceDir();

    /**
     * Set the source directory that contains the files we are checking
     * when the app is moved.
     * @param directory the directory to set
     */
    public void setSourceDir( File directory );

    /**
     * get the current state of this checkpoint
     * @return	the current state of this checkpoint
     */
    public int getState();

    /**
     * set the current state of this checkpoint
     * @param inState the current state of this checkpoint
     */
    public void setState( int inState );

    /**
     * Place the user data in the checkpoint. This can be any state data that
     * the application would like to store
     *
     * @param userData The user data to be associated with this checkpoint
     */
    public void setUserData( Object userData );

    /**
     * get the data the user has stored in the checkpoint.
     *
     * @return The user data for this checkpoint. It is up to the caller to do any casting.
     */
    public Object getUserData();

    /**
     * Checks the list of files which need to be in place when an
     * operation ends.
     *
     * @return an int value of the state following the validation
     */
    public int validateFiles();

    /**
     * Returns a String describing the invalid files, null if none
     *     invalid
     */
    public String listInvalidFiles();

    /**
     * Moves the files to where the checkpoint says they are.
     *
     * @return success or not
     */
    public boolean moveFiles();

    /**
     * Extracts the file information of the given zip file into the
     * checkpoint.
     *
     * @param file The zip file to extract info from
     * @return success or not
     */
    public boolean extractFileDataFromZip( File file );

    /**
     * Used to check if a checkpoint has not progressed beyond a supplied state.
     *
     * @param target_state the state to compare with
     * @return true if the checkpoint has not reached target_state
     */
    public boolean isIncomplete( int target_state );
}
