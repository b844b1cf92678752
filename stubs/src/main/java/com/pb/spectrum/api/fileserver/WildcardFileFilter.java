// Stand-in for the host's file-name filter: '*' matches any run of characters, '?' any one character;
// no pattern accepts every name.
package com.pb.spectrum.api.fileserver;

import java.util.regex.Pattern;

public class WildcardFileFilter
{
    private final Pattern pattern;

    public WildcardFileFilter(String wildcard)
    {
        StringBuilder regex = new StringBuilder();
        for (char c : (wildcard == null || wildcard.isEmpty() ? "*" : wildcard).toCharArray())
        {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        pattern = Pattern.compile(regex.toString());
    }

    public boolean accept(String name)
    {
        return pattern.matcher(name).matches();
    }
}
