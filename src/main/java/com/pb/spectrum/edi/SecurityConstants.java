package com.pb.spectrum.edi;

public interface SecurityConstants {
  
  /**
   * Security types are the prefix plus a suffix, e.g. "DataIntegration.Cache".
   */
  public static final String SECURITY_PREFIX = "DataIntegration.";
  
  public static final String CACHE_SECURITY_TYPE = SECURITY_PREFIX + "Cache";
  
  public static final String CALENDAR_SECURITY_TYPE = SECURITY_PREFIX + "Calendar";

}
