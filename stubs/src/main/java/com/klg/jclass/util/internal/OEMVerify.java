// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.util.internal;

/**
 * Stand-in for the JClass OEMVerify interface (outside library, not served by any registry): the
 * one member this project implements. Nothing in the project calls it.
 */
public interface OEMVerify {

    int isOKToRun(long tval);
}
