package com.pb.spectrum.edi.common;

import org.apache.commons.codec.binary.Base64;

public class Base64Util {

  public static String encode(String decoded) {
    if (decoded == null)
      return null;
    Base64 codec = new Base64();
    // The platform default charset is used both ways, so a round trip works only under the same
    // charset. Null in gives null out.
    byte[] encodedBytes = codec.encode(decoded.getBytes());
    return new String(encodedBytes);
  }

  public static String decode(String encoded) {
    if (encoded == null)
      return null;
    Base64 codec = new Base64();
    byte[] decodedBytes = codec.decode(encoded.getBytes());
    return new String(decodedBytes);
  }

}
