package com.pb.spectrum.edi.stages.timedimension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class TimeDimensionSettingsBuilderTest
{
    @Test
    public void acceptsItsRoot() throws Exception
    {
        assertNotNull(new TimeDimensionSettingsBuilder("<timeDimensionConfiguration/>").build());
    }

    @Test
    public void settingsOfAnotherStageAreRefused() throws Exception
    {
        try
        {
            new TimeDimensionSettingsBuilder("<transposeConfiguration/>").build();
        }
        catch (Exception e)
        {
            // The root of another stage's settings is refused with this message.
            assertEquals("Failed to recreate Time Dimension configuration", e.getMessage());
            return;
        }
        // Reached only when build() returned without throwing.
        throw new AssertionError("built");
    }
}
