/*
 * Picks the CloudClient for a cloud URL and splits URL query strings into key/value maps.
 * getInstance ignores the URL and returns a new AmazonS3CloudClient on every call. The private
 * type lookup builds on parseQueryString.
 */
package com.pb.spectrum.edi.connectors.cloud.fileserver;

import com.pb.spectrum.edi.connectors.cloud.fileserver.type.amazon.AmazonS3CloudClient;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * this factory is responsible for creating relevant implementations of CloudClient
 */
public class CloudClientFactory {

    private static enum CloudType {
        AmazonS3
    }

    /**
     * returns the appropriate client for a given URL
     *
     * @param url the cloud url
     * @return CloudClient
     */
    public static CloudClient getInstance(URL url) {
        return new AmazonS3CloudClient();
    }

    /**
     * Returns null when the query has no type key or it has no value; otherwise valueOf needs an
     * exact, case-sensitive enum name such as "AmazonS3" and throws IllegalArgumentException for
     * any other name.
     */
    private static CloudType getCloudType(URL url) {
        Map<String, String> properties = parseQueryString(url.getQuery());

        if ( properties.get("type") == null ) {
            return null;
        }

        return CloudType.valueOf(properties.get("type"));
    }

    public static Map<String, String> parseQueryString(String query) {
        Map<String, String> parameters = new HashMap<String, String>();
        if ( query == null ) {
            return parameters;
        }

        // No URL decoding is done. A repeated key keeps its last value. Splitting at the first '='
        // keeps later ones in the value, so "a=1&b&c=&k=x=y" gives a="1", b=null, c=null and
        // k="x=y".
        String[] params = query.split("&");
        for ( String param : params ) {
            int separatorIndex = param.indexOf('=');
            if ( separatorIndex < 0 ) {
                parameters.put(param, null);
                continue;
            }
            String key = param.substring(0, separatorIndex);
            String value = (param.length() == separatorIndex + 1) ? null : param.substring(separatorIndex + 1);
            parameters.put(key, value);
        }

        return parameters;
    }
}
