package com.pb.spectrum.edi.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class EncoderDecoderTest
{
    @Test
    public void encodesAUrlEncodedBase64PasswordThatDecodesOnceMarked()
    {
        String encoded = EncoderDecoder.encode("czNjcjN0%3D");
        assertNotEquals("s3cr3t", encoded);
        assertEquals("s3cr3t", EncoderDecoder.decode("#@:$" + encoded + "#@:$"));
        assertEquals(true, EncoderDecoder.matches("s3cr3t", encoded));
    }

    @Test
    public void leavesAnUnmarkedPasswordAsItIs()
    {
        assertEquals("plain", EncoderDecoder.decode("plain"));
        assertEquals(null, EncoderDecoder.decode(null));
    }
}
