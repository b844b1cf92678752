package com.pb.spectrum.edi.common;

/**
 * Common helper Class for managing system defined paths
 */
public class SystemPathUtility {

  public static final String VERSION = System.getProperty("g1.server.version", "Unknown");
  public static final String DISPLAY_VERSION = System.getProperty("g1.server.display.version", "Unknown");
  /**
   * These paths are read once at class load, so the properties must be set before this class is
   * first used.
   */
  public static final String CONF_DIR = getPath("g1.server.conf.dir");
  public static final String TMP_DIR = getPath("g1.server.tmp.dir");
  public static final String DEPLOY_DIR = getPath("g1.server.deploy.dir");
  public static final String MODULES_DIR = getPath("g1.server.modules.dir");
  public static final String REPOSITORY_DIR = getPath("g1.server.repository.dir");

  /**
   * Turns backslashes into forward slashes, drops one trailing slash and writes the result back to
   * the property. Example: "C:\g1\conf\" becomes "C:/g1/conf". Returns null when the property is
   * unset.
   */
  protected static String getPath(String key) {
    String path = System.getProperty(key);
    if (path != null) {
      // Removes trailing slash and replaces single backslash with forward slash
      path = path.replace('\\', '/');
      if (path.endsWith("/")) {
        path = path.substring(0, path.length() - 1);
      }
      System.setProperty(key, path);
    }
    return path;
  }
}
