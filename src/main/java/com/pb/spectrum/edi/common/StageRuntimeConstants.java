package com.pb.spectrum.edi.common;

public class StageRuntimeConstants {

  /**
   * Dollar-delimited placeholder token; match it exactly.
   */
  public static final String CURRENT_USER = "$STP.CURRENT_USER$";
}
