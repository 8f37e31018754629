/*
 * Checks the client's wire format in both directions. A command the client builds must come out as
 * a frame with this layout: two 0xAA bytes, a version byte, the total length as a little-endian
 * int at offset 3, the serial number as a little-endian short at 7, a four-byte checksum at 9, the
 * command code at 13, and a gzip-compressed JSON body from offset 14. CloudServer builds server
 * frames, which must parse back into their command classes. Frames whose checksum is wrong, or
 * whose code is unknown, must be refused with error codes -1 and -2.
 */
package com.garvebex.gillii.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garvebex.gillii.protocol.terminal.cmd.CommandFactory;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD02_Login;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD03_ServerLoginRespond;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD43_ServerRespondAddNewPlantSpecies;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDFB_ServerIdle;
import com.garvebex.gillii.protocol.terminal.exception.CommandException;
import com.garvebex.gillii.protocol.terminal.object.device.Device;
import com.garvebex.gillii.protocol.terminal.object.device.WaterPumpDevice;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import standin.cloud.CloudServer;

/** The wire format as the client writes and reads it (header, LE length, serial, checksum, gzip JSON). */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    @Test
    public void clientCommandIsFramedWithChecksumAndGzipBody() throws Exception {
        CMD02_Login login = new CMD02_Login("test", "123456", 8.0, 1);
        // Version 1 and serial 0x1234 are set here so that bytes 2 and 7-8 can be checked for
        // known values.
        login.setVerAndSerNum((byte) 1, (short) 0x1234);
        byte[] b = CommandFactory.getInstance().getCommandByte(login);

        assertEquals((byte) 0xAA, b[0]);
        assertEquals((byte) 0xAA, b[1]);
        assertEquals(1, b[2]);
        ByteBuffer le = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        // The length field counts the whole frame, header included, not only the body.
        assertEquals(b.length, le.getInt(3));
        assertEquals(0x1234, le.getShort(7));
        assertEquals(0x02, b[13]);
        byte[] expectedSum = Arrays.copyOfRange(b, 9, 13);
        // The checksum is computed over a copy, so anything CloudServer.checksum does to its input
        // cannot alter b before the later checks.
        assertArrayEquals(CloudServer.checksum(b.clone()), expectedSum);

        // The header is 14 bytes, so the gzip stream is read from offset 14 to the end of the
        // frame.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(b, 14, b.length - 14));
        ByteArrayOutputStream json = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        // Reads until read reports end of stream, collecting the decompressed JSON.
        for (int n; (n = in.read(buf)) > 0; ) json.write(buf, 0, n);
        JsonObject body = new JsonParser().parse(json.toString("UTF-8")).getAsJsonObject();
        assertEquals("test", body.get("name").getAsString());
        assertEquals("123456", body.get("pass").getAsString());
        assertTrue(CommandFactory.getInstance().checkData(b));
    }

    @Test
    public void serverPacketParsesBackIntoItsCommand() throws Exception {
        // The serial passed to packet, 7, must come back through getSerNum. This shows that the
        // serial is taken from the frame header and not from the body.
        byte[] p = CloudServer.packet(0x03, "{\"result\":true,\"info\":{\"name\":\"test\",\"userid\":\"U1\",\"permission\":1}}", (short) 7);
        CMD03_ServerLoginRespond reply = (CMD03_ServerLoginRespond) CommandFactory.getInstance().parseServerCMD(p);
        assertTrue(reply.result);
        assertEquals("test", reply.info.name);
        assertEquals("U1", reply.info.userid);
        assertEquals(7, reply.getSerNum());

        // The body's key is "PlantName" but the field is plantName, so this also checks how the
        // parser maps JSON keys to fields.
        CMD43_ServerRespondAddNewPlantSpecies added = (CMD43_ServerRespondAddNewPlantSpecies) CommandFactory.getInstance()
                .parseServerCMD(CloudServer.packet(0x43, "{\"result\":true,\"plantSpecies\":{\"PlantName\":\"兰花\"}}", (short) 1));
        assertTrue(added.result);
        assertEquals("兰花", added.plantSpecies.plantName);

        // a device built in code reads back as its own class
        Gson gson = ProtocolUtil.getGsonInstance();
        // The object is written and read with the declared type Device. The result must still be a
        // WaterPumpDevice, so the Gson instance from ProtocolUtil has to keep the subclass.
        assertTrue(gson.fromJson(gson.toJson(new WaterPumpDevice(), Device.class), Device.class) instanceof WaterPumpDevice);

        // a body-less push is exactly 14 bytes and parses without unzipping
        assertTrue(CommandFactory.getInstance().parseServerCMD(CloudServer.packet(0xFB, null, (short) 0)) instanceof CMDFB_ServerIdle);
    }

    @Test
    public void badChecksumAndUnknownCodeAreRefusedWithTheirCodes() throws Exception {
        byte[] p = CloudServer.packet(0x03, "{\"result\":true}", (short) 1);
        // Byte 10 lies inside the checksum field (bytes 9-12). XOR with 0x5A changes it, so the
        // stored sum no longer matches the frame.
        p[10] ^= 0x5A;
        try {
            CommandFactory.getInstance().parseServerCMD(p);
            fail("a bad checksum must be refused");
        } catch (CommandException e) {
            assertEquals(-1, e.code);
        }
        try {
            // 0x3F is used as a code that no command class handles. The frame itself is well
            // formed, so refusal code -2 comes from the code lookup rather than the checksum.
            CommandFactory.getInstance().parseServerCMD(CloudServer.packet(0x3F, "{}", (short) 1));
            fail("an unknown code must be refused");
        } catch (CommandException e) {
            assertEquals(-2, e.code);
        }
    }
}
