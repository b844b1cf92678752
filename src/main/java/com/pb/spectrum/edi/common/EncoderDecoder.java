package com.pb.spectrum.edi.common;

import com.g1.cdq.util.security.ColumnEncryptor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.commons.lang.StringUtils;

public class EncoderDecoder {

  private static ColumnEncryptor encryptor = ColumnEncryptor.getInstance();
  private static String startEndSpecialCharacters = "#@:$";


  /**
   * Undoes URL encoding, then Base64, before encrypting. Example: "aGk%3D" becomes "aGk=", then
   * "hi".
   */
  public static String encode(String rawPass) {

    // URL-decode, then Base64-decode the value before encrypting it
    String result = null;
    try {
      result = URLDecoder.decode(rawPass, "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    return encryptor.encrypt(Base64Util.decode(result));
  }

  public static boolean matches(String rawPassword, String encodedPassword) {
    // A null encoded password never matches.
    String decryptedPass = encodedPassword == null ? null : encryptor.decrypt(encodedPassword.toString());
    return rawPassword.toString().equals(decryptedPass);
  }

  /**
   * Only values wrapped in the marker at both ends are decrypted, e.g. "#@:$X#@:$" decrypts X.
   * Anything else, including null, is returned unchanged.
   */
  public static String decode(String encodedPassword) {
    String decodedPassword = null;
    if (encodedPassword != null && encodedPassword.startsWith(startEndSpecialCharacters)
            && encodedPassword.endsWith(startEndSpecialCharacters)) {
      encodedPassword = StringUtils.removeStart(encodedPassword, startEndSpecialCharacters);
      encodedPassword = StringUtils.removeEnd(encodedPassword, startEndSpecialCharacters);
      decodedPassword = encryptor.decrypt(encodedPassword);
    } else
      decodedPassword = encodedPassword;
    return decodedPassword;
  }

}
