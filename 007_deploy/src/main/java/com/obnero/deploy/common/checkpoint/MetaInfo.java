package com.obnero.deploy.common.checkpoint;

/**
 * This is a "marker" interface that indicates a class or interface's methods
 * and data members are relevant only to read and write operations for an
 * application's meta information (application state).
 */
public interface MetaInfo
{
}
