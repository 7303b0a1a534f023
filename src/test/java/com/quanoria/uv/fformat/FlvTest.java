/*
 * Tests Flv writing and reading. The first test writes a header with audio only, followed by an
 * audio, a video and a script tag. It reads the bytes back through FlvTags twice: from a plain
 * array stream, and through a stream that returns at most one byte per read and skip, so the
 * reader must loop until it has what it asked for. The second test builds an onMetaData body by
 * hand in the standard AMF0 layout and decodes it with Flv.readScriptData.
 */
package com.quanoria.uv.fformat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quanoria.FlvTags;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class FlvTest {

	@Test
	public void readsBackWhatItWrites() throws Exception {
		final Map<String, Object> meta = new LinkedHashMap<String, Object>();
		meta.put("duration", 2.5);
		meta.put("stereo", true);
		final ByteArrayOutputStream script = new ByteArrayOutputStream();
		Flv.writeScriptData(script, new Flv.ScriptData[] { new Flv.ScriptData("onMetaData", meta),
				new Flv.ScriptData("onCuePoint", Arrays.<Object>asList("c", 1.0)) });

		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		Flv.writeHeader(out, new Flv.Header(true, false));
		// 0x12345678 needs more than 24 bits, so the top byte, the FLV extended timestamp, must
		// survive the round trip.
		Flv.writeTag(out, Flv.Tag.TYPE_AUDIO, 0x12345678L, new byte[] { 1, 2, 3 }, 0, 3);
		// Offset 1 and length 2 write only 8 and 7.
		Flv.writeTag(out, Flv.Tag.TYPE_VIDEO, 40, new byte[] { 9, 8, 7, 6 }, 1, 2);
		Flv.writeTag(out, Flv.Tag.TYPE_DATA, 80, script.toByteArray(), 0, script.size());

		// as a file gives it, and as a network stream may: a byte per read and skip call
		for (final InputStream in : new InputStream[] { new ByteArrayInputStream(out.toByteArray()),
				new FilterInputStream(new ByteArrayInputStream(out.toByteArray())) {
					@Override
					public int read(final byte[] b, final int off, final int len) throws IOException {
						// Any read asking for more gets one byte at most.
						return super.read(b, off, Math.min(len, 1));
					}

					@Override
					public long skip(final long n) throws IOException {
						// Skips likewise pass over at most one byte per call.
						return super.skip(Math.min(n, 1));
					}
				} }) {
			final FlvTags flv = FlvTags.read(in);
			assertEquals("Header [1, true, false, 9]", flv.header.toString());
			assertEquals(3, flv.tags.size());
			assertEquals(Flv.Tag.TYPE_AUDIO, flv.tags.get(0).type);
			assertEquals(0x12345678L, flv.tags.get(0).timestamp);
			assertArrayEquals(new byte[] { 1, 2, 3 }, flv.tags.get(0).data);
			assertEquals(Flv.Tag.TYPE_VIDEO, flv.tags.get(1).type);
			assertEquals(40, flv.tags.get(1).timestamp);
			// Only the two bytes written from offset 1 come back.
			assertArrayEquals(new byte[] { 8, 7 }, flv.tags.get(1).data);
			assertEquals(80, flv.tags.get(2).timestamp);
			assertEquals("[ScriptData [onMetaData : {duration=2.5, stereo=true}], ScriptData [onCuePoint : [c, 1.0]]]",
					Arrays.toString(flv.tags.get(2).script));
		}
	}

	@Test
	public void readsStandardOnMetaData() throws Exception {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream d = new DataOutputStream(bytes);
		// Marker 2 is an AMF0 string: the handler name, after its 2-byte length of 10.
		d.writeByte(2);
		d.writeShort(10);
		d.write("onMetaData".getBytes(StandardCharsets.UTF_8));
		// Marker 8 is an ECMA array, here with 2 entries; each is a key with a 2-byte length, then
		// marker 0 and a double.
		d.writeByte(8);
		d.writeInt(2);
		d.writeShort(8);
		d.write("duration".getBytes(StandardCharsets.UTF_8));
		d.writeByte(0);
		d.writeDouble(10);
		d.writeShort(5);
		d.write("width".getBytes(StandardCharsets.UTF_8));
		d.writeByte(0);
		d.writeDouble(640);
		// 0, 0, 9: an empty key and the object-end marker close the array.
		d.write(new byte[] { 0, 0, 9 });

		final Flv.ScriptData[] data = Flv.readScriptData(new ByteArrayInputStream(bytes.toByteArray()), bytes.size());
		// Numbers come back as doubles, so 10 and 640 print as 10.0 and 640.0.
		assertEquals("[ScriptData [onMetaData : {duration=10.0, width=640.0}]]", Arrays.toString(data));
	}

}
