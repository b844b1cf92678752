package com.pb.spectrum.edi.connectors.cloud.utils;

/**
 * Helpers of the cloud file server.
 */
public class CloudUtils {

    private CloudUtils() {
    }

    /**
     * @return true if the value is null, empty or only white space
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * @return the last segment of the path without its last extension, e.g. "b.csv" for "a/b.csv.zip"
     */
    public static String getFileNameWithoutExt(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
