package com.pb.spectrum.edi;

/**
 * All four constants hold the same value, "ADI", so they name one license feature.
 */
public class LicenseConstants {

  public static final String EDI_LICENSE = "ADI";

  public final static String ADI_LICENSED_FEATURE = "ADI";

  public final static String CDC_LICENSED_FEATURE = "ADI";

  public final static String HCM_LICENSED_FEATURE = "ADI";
}
