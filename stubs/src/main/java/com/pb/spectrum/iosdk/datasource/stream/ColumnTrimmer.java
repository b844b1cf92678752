// Stand-in for the host's trimmer of parsed values: the trim type set for a column removes its values'
// leading and/or trailing white space; a column with none set is left as it is.
package com.pb.spectrum.iosdk.datasource.stream;

import com.g1.dcg.stage.sort.TrimType;

import java.util.Collections;
import java.util.Map;

public class ColumnTrimmer
{
    public interface Trimmer
    {
        String trim(String value);
    }

    private final Map<String, TrimType> trimTypes;

    public ColumnTrimmer(Map<String, TrimType> trimTypes)
    {
        this.trimTypes = trimTypes == null ? Collections.<String, TrimType>emptyMap() : trimTypes;
    }

    public Trimmer getTrimmer(String column)
    {
        TrimType type = trimTypes.get(column);
        boolean left = type == TrimType.LEFT || type == TrimType.BOTH;
        boolean right = type == TrimType.RIGHT || type == TrimType.BOTH;
        return value -> {
            if (value == null)
            {
                return null;
            }
            int start = 0;
            int end = value.length();
            while (left && start < end && Character.isWhitespace(value.charAt(start)))
            {
                start++;
            }
            while (right && end > start && Character.isWhitespace(value.charAt(end - 1)))
            {
                end--;
            }
            return value.substring(start, end);
        };
    }
}
