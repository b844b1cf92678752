package com.pb.spectrum.edi.common;

/**
 * Only two file types exist: XML and CSV.
 */
public enum FileType {
  XML,
  CSV
}
