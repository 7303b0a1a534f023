/*
 * Tests that FlvVideo writes the data it is handed to an FLV file, once for each value of its
 * constructor flag. The file is open from construction until release, and calls after release add
 * nothing. Data given to onMetaData, onCuePoint and onSetDataFrame becomes script tags stamped
 * with the latest media timestamp, or 0 before any frame. Raw FLV given to onFlvData is appended
 * byte for byte.
 */
package com.quanoria.uv.client.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quanoria.FlvTags;
import com.quanoria.io.ByteArray;
import com.quanoria.uv.fformat.Flv;
import com.quanoria.uv.stream.MediaData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FlvVideoTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private void record(final boolean sync) throws Exception {
		final File file = this.folder.newFile();
		final FlvVideo video = new FlvVideo(file.getPath(), sync);
		// The constructor opens the file at once.
		assertTrue(FlvTags.isOpen(file));

		final ByteArrayOutputStream raw = new ByteArrayOutputStream();
		// A ready-made video tag with timestamp 30, to be passed through as it is.
		Flv.writeTag(raw, Flv.Tag.TYPE_VIDEO, 30, new byte[] { 4, 4 }, 0, 2);

		video.onMetaData(Collections.singletonMap("duration", 3.0));
		video.onAudioData(new MediaData(10, new ByteArray(new byte[] { -81, 1, 2 })));
		// The view covers bytes 8, 7 and 6, which are all the tag may hold.
		video.onVideoData(new MediaData(20, new ByteArray(new byte[] { 9, 8, 7, 6, 5 }, 1, 3)));
		video.onCuePoint(Collections.singletonMap("name", "c1"));
		video.onSetDataFrame("onTextData", "hi");
		video.onFlvData(new MediaData(0, new ByteArray(raw.toByteArray())));
		video.release();
		// Sent after release, so the file must still hold six tags and no frame at 40.
		video.onVideoData(new MediaData(40, new ByteArray(new byte[] { 1 })));

		assertFalse(FlvTags.isOpen(file));
		final byte[] bytes = Files.readAllBytes(file.toPath());
		// The last raw.size() bytes of the file are the raw tag, unchanged.
		assertArrayEquals(raw.toByteArray(), Arrays.copyOfRange(bytes, bytes.length - raw.size(), bytes.length));

		final FlvTags flv = FlvTags.read(file);
		assertTrue(flv.header.audio && flv.header.video);
		assertEquals(6, flv.tags.size());
		// Each line gives tag type, timestamp and contents; 18, 8 and 9 are the FLV script, audio
		// and video types.
		final String[] expected = {
			"18 0 [ScriptData [onMetaData : {duration=3.0}]]",
			"8 10 [-81, 1, 2]",
			"9 20 [8, 7, 6]",
			"18 20 [ScriptData [onCuePoint : {name=c1}]]",
			"18 20 [ScriptData [onTextData : hi]]",
			"9 30 [4, 4]" };
		for (int i = 0; i < expected.length; ++i) {
			final FlvTags.Tag tag = flv.tags.get(i);
			assertEquals(expected[i], tag.type + " " + tag.timestamp + " "
					+ (tag.data != null ? Arrays.toString(tag.data) : Arrays.toString(tag.script)));
		}
	}

	@Test
	public void recordsSynchronously() throws Exception {
		this.record(true);
	}

	@Test
	public void recordsWithItsExecutor() throws Exception {
		this.record(false);
	}

}
