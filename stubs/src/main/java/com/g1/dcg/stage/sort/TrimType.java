// Stand-in for the host's kinds of trimming a text field's value: none, leading, trailing or both sides.
package com.g1.dcg.stage.sort;

public enum TrimType
{
    NONE, LEFT, RIGHT, BOTH
}
