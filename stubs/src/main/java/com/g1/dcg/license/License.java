// Stand-in for a licence the host hands out. No licence can be had here: every feature check refuses.
package com.g1.dcg.license;

public class License
{
    License()
    {
    }

    public void checkFeature(String feature) throws LicenseException
    {
        throw new LicenseException("No licence for feature " + feature + " on this server.");
    }

    public void close()
    {
    }
}
