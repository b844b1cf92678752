// Stand-in for the host's licence factory. No licence can be had here: the licences it hands out refuse
// every feature.
package com.g1.dcg.license;

public class LicenseFactory
{
    public License newLicense(String feature) throws LicenseException
    {
        return new License();
    }
}
