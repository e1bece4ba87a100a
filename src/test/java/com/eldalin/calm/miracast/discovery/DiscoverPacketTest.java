/*
 * Checks the discovery packet format: an int counting the bytes after it, an int header length,
 * the header as key=value pairs joined by &, then an optional body. decode takes the data without
 * the leading int.
 */
package com.eldalin.calm.miracast.discovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class DiscoverPacketTest {

    @Test
    public void encodesLengthsThenHeaderText() {
        DiscoverPacket packet = new DiscoverPacket();
        packet.setHeader("type", "found");
        packet.setHeader("port", "9966");
        byte[] data = DiscoverPacket.encode(packet);
        // The 20-byte header gives 20 as the header length, 24 for the bytes after the first int,
        // and 28 bytes in all.
        assertEquals(28, data.length);
        assertEquals(24, ByteBuffer.wrap(data).getInt(0));
        assertEquals(20, ByteBuffer.wrap(data).getInt(4));
        assertEquals("type=found&port=9966", new String(data, 8, 20));
    }

    @Test
    public void decodesWhatItEncodesWithBody() throws Exception {
        DiscoverPacket packet = new DiscoverPacket();
        packet.setHeader("url", "a=b");
        packet.setBody(new byte[] {1, 2, 3});
        byte[] data = DiscoverPacket.encode(packet);
        DiscoverPacket decoded = DiscoverPacket.decode(Arrays.copyOfRange(data, 4, data.length));
        // The header held url=a=b, so only the first = splits the key from its value.
        assertEquals("a=b", decoded.getHeader("url"));
        assertArrayEquals(new byte[] {1, 2, 3}, decoded.getBody());
    }

    @Test
    public void dropsPiecesWithoutEqualsAndKeepsTheLastOfARepeatedKey() throws Exception {
        byte[] header = "type=a&junk&type=discover".getBytes();
        // This goes straight to decode, so the data starts at the header length; having no bytes
        // after the header leaves the body null.
        DiscoverPacket decoded = DiscoverPacket.decode(ByteBuffer.allocate(4 + header.length).putInt(header.length).put(header).array());
        assertEquals("discover", decoded.getHeader("type"));
        assertNull(decoded.getHeader("junk"));
        assertNull(decoded.getBody());
    }

    @Test
    public void rejectsShortDataAndBadHeaderLengths() throws Exception {
        assertNull(DiscoverPacket.decode(new byte[3]));
        // The header length is 7, but only 6 bytes follow it.
        assertNull(DiscoverPacket.decode(ByteBuffer.allocate(10).putInt(7).array()));
        assertNull(DiscoverPacket.decode(ByteBuffer.allocate(8).putInt(-1).array()));
    }
}
