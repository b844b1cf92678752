/*
 * Unchecked exception for spreadsheet failures; it carries a cause, a message or both, so callers
 * need not declare it.
 */
package com.pb.spectrum.edi.spreadsheet.impl;

/**
 * This Class is a custom Runtime Exception.
 */
public class SpreadsheetRuntimeException extends RuntimeException
{

  private static final long serialVersionUID = 1L;

  public SpreadsheetRuntimeException(Throwable e)
  {
    super(e);
  }

  public SpreadsheetRuntimeException(String message)
  {
    super(message);
  }

  public SpreadsheetRuntimeException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
