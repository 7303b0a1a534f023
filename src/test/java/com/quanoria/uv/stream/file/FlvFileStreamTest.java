/*
 * Checks that a stream capped at a byte size keeps only the whole tags that fit, and then refuses
 * more bytes, even a raw write small enough for the spare room.
 */
package com.quanoria.uv.stream.file;

import static org.junit.Assert.assertEquals;

import com.quanoria.FlvTags;
import com.quanoria.io.ByteArray;
import com.quanoria.uv.stream.MediaData;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FlvFileStreamTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void stopsGrowingPastItsSize() throws Exception {
		final File file = this.folder.newFile();
		// The cap is 13 + 2 * 25 + 5 = 68 bytes. That holds the 13-byte start and two 25-byte
		// tags. The third tag would reach 88, so it is expected to be left out, and so is the
		// later 5-byte write.
		final FlvFileStream stream = new FlvFileStream(file.getPath(), false, 13 + 2 * 25 + 5);

		for (int i = 0; i < 3; ++i) {
			stream.onVideoData(new MediaData(i, new ByteArray(10))); // 25 bytes a tag
		}
		stream.getOutputStream().write(new byte[5]);
		stream.release();

		assertEquals(13 + 2 * 25, file.length());
		assertEquals(2, FlvTags.read(file).tags.size());
	}

}
