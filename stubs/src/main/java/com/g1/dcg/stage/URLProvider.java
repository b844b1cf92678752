// Stand-in for the host's interface of settings that read or write a URL.
package com.g1.dcg.stage;

import java.net.URL;

public interface URLProvider
{
    URL getUrl();

    void setUrl(URL url);
}
