package org.solratia.process;

/**
 * Thrown when a process cannot be made: class missing, no main method, no classpath.
 */
public class ProcessCreationException extends Exception {

  public ProcessCreationException(String message) {
    super(message);
  }
}
