// Stand-in for the host's URL preprocessor (which resolves named file servers): the files here are on
// this machine (esfile:, file:), and their URLs open as they are, so each is returned unchanged.
package com.g1.dcg.server;

import com.pb.spectrum.api.fileserver.URLPreprocessor;

import java.net.URL;

public class LocalURLPreprocessor implements URLPreprocessor
{
    @Override
    public URL preprocessUrl(URL url)
    {
        return url;
    }
}
