/*
 * Tests the generated Protobuf.Tombstone parser against bytes built by hand with
 * CodedOutputStream, one field number at a time, so the expected wire layout does not depend on
 * the generated writer. Nested messages are built innermost first and embedded as length-delimited
 * bytes fields.
 */
package com.netease.briritec.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.junit.Test;

/** The tombstone record that FilmlyApplication reads after a native crash. */
public class TombstoneTest {

    private interface Body {
        void write(CodedOutputStream out) throws IOException;
    }

    private static ByteString message(Body body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        body.write(out);
        // CodedOutputStream buffers its writes, so without flush the byte array could lack all or
        // part of the message.
        out.flush();
        return ByteString.copyFrom(bytes.toByteArray());
    }

    @Test
    public void readsHeaderSignalAndBacktracesAndSkipsUnknownFields() throws IOException {
        ByteString frame = message(out -> {
            out.writeUInt64(1, 0x1234L);
            out.writeString(4, "vlc_decode");
            out.writeString(6, "/data/app/lib/arm64/libvlc.so");
        });
        ByteString thread = message(out -> {
            out.writeInt32(1, 4321);
            out.writeString(2, "decoder");
            // A length-delimited bytes field has the same wire form as an embedded message, so
            // field 4 holds one backtrace frame, the single frame the assertions expect.
            out.writeBytes(4, frame);
            out.writeString(7, "a backtrace note the reader does not use");
        });
        // The threads map uses protobuf's standard encoding, an entry message with the key in
        // field 1 and the value in field 2; key 4321 is what getThreadsMap().get(4321) looks up.
        ByteString entry = message(out -> {
            out.writeUInt32(1, 4321);
            out.writeBytes(2, thread);
        });
        ByteString signal = message(out -> {
            out.writeInt32(1, 11);
            out.writeString(2, "SIGSEGV");
            out.writeUInt64(9, 0xdeadL);
        });
        ByteString tombstone = message(out -> {
            out.writeString(2, "brand/product/device:14/ID/1:user/release-keys");
            out.writeString(4, "2024-01-02 03:04:05.678+0000");
            out.writeUInt32(5, 99);
            out.writeBytes(10, signal);
            out.writeBytes(16, entry);
            // The test name treats this field number as unknown; the parser must skip it rather
            // than fail.
            out.writeString(99, "a field from a newer platform");
        });

        Protobuf.Tombstone parsed = Protobuf.Tombstone.parseFrom(new ByteArrayInputStream(tombstone.toByteArray()));

        assertEquals("brand/product/device:14/ID/1:user/release-keys", parsed.getBuildFingerprint());
        assertEquals("2024-01-02 03:04:05.678+0000", parsed.getTimestamp());
        assertEquals(99, parsed.getPid());
        assertTrue(parsed.getSignalInfo().toString().contains("SIGSEGV"));
        Protobuf.Thread decoder = parsed.getThreadsMap().get(4321);
        assertEquals("decoder", decoder.getName());
        assertEquals(1, decoder.getCurrentBacktraceList().size());
        assertEquals("/data/app/lib/arm64/libvlc.so", decoder.getCurrentBacktraceList().get(0).getFileName());
        assertEquals(0x1234L, decoder.getCurrentBacktraceList().get(0).getRelPc());
    }

    @Test(expected = InvalidProtocolBufferException.class)
    public void aTruncatedRecordIsRefused() throws IOException {
        ByteString tombstone = message(out -> out.writeString(2, "brand/product/device"));
        // The bytes are tag 0x12 (field 2, length-delimited), length 20, then the 20 characters.
        // Keeping 6 bytes leaves only 4 of the characters, so the parser runs out of input inside
        // the string and must throw.
        byte[] truncated = java.util.Arrays.copyOf(tombstone.toByteArray(), 6);
        Protobuf.Tombstone.parseFrom(new ByteArrayInputStream(truncated));
    }
}
