package com.pb.spectrum.edi.stages.timedimension;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeDimensionSettingsBuilderTest
{
    @Test
    public void buildsTheConfigurationFromTheSettings() throws Exception
    {
        TimeDimensionConfiguration configuration = new TimeDimensionSettingsBuilder("<timeDimensionConfiguration>"
                + "<calendarName>Fiscal</calendarName><startDate>2024-01-01</startDate><endDate>2024-12-31</endDate>"
                + "</timeDimensionConfiguration>").build();
        assertEquals("Fiscal", configuration.getCalendarName());
        assertEquals("2024-01-01", configuration.getStartDate());
        assertEquals("2024-12-31", configuration.getEndDate());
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
            assertEquals("Failed to recreate Time Dimension configuration", e.getMessage());
            return;
        }
        throw new AssertionError("built");
    }
}
