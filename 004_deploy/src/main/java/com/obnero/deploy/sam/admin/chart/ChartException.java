package com.obnero.deploy.sam.admin.chart;

/**
 * A chart could not be drawn; carries the HTTP status to answer with.
 */
public class ChartException extends Exception {
  protected int status;

  public ChartException(String msg, int httpStatus)
  {
    super(msg);
    status = httpStatus;
  }

  /** @return the HTTP status code for the reply */
  public int getStatus()
  {
    return status;
  }
}
