/*
 * Test helper that parses an FLV stream into a header and a list of tags: Flv.readHeader first,
 * then Flv.readTag repeatedly with one callback object. For each tag, onTag stores its data size
 * and keeps either the decoded script data or a copy of the raw bytes; onTagSize then asserts that
 * the size written after the tag equals the 11-byte tag header plus that data size. isOpen looks
 * through this process's descriptor links in /proc/self/fd to see whether a file is held open.
 */
package com.quanoria;

import static org.junit.Assert.assertEquals;

import com.quanoria.uv.fformat.Flv;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an FLV stream with Flv: its header and its tags, checking each tag's size.
 */
public final class FlvTags {

	/**
	 * Exactly one of data and script is set: script for script-data tags, data for every other
	 * type.
	 */
	public static final class Tag {
		public final int				type;
		public final long				timestamp;
		public final byte[]				data;	// audio and video
		public final Flv.ScriptData[]	script;	// script data

		Tag(final int type, final long timestamp, final byte[] data, final Flv.ScriptData[] script) {
			this.type      = type;
			this.timestamp = timestamp;
			this.data      = data;
			this.script    = script;
		}
	}

	public Flv.Header		header;
	public final List<Tag>	tags	= new ArrayList<Tag>();

	public static FlvTags read(final File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			return read(in);
		}
	}

	public static FlvTags read(final InputStream in) throws IOException {
		final FlvTags flv = new FlvTags();
		// A one-slot array lets the callback keep the size seen in onTag for the onTagSize call
		// that follows it; the check relies on that order.
		final int[] dataSize = new int[1];

		flv.header = Flv.readHeader(in);
		// The loop body is empty; readTag returns false once the stream holds no further tag.
		while (Flv.readTag(in, new Flv.ITagProcessor() {
			@Override
			public void onTag(final int type, final int size, final long timestamp, final InputStream data) throws IOException {
				dataSize[0] = size;
				if (type == Flv.Tag.TYPE_DATA) {
					flv.tags.add(new Tag(type, timestamp, null, Flv.readScriptData(data, size)));
				} else {
					final byte[] bytes = new byte[size];
					new DataInputStream(data).readFully(bytes);
					flv.tags.add(new Tag(type, timestamp, bytes, null));
				}
			}

			@Override
			public void onTagSize(final int size) {
				// For example, a 3-byte audio tag must be followed by the size 14.
				assertEquals(11 + dataSize[0], size);
			}
		})) {}

		return flv;
	}

	/**
	 * Whether this process has the file open (Linux).
	 */
	public static boolean isOpen(final File file) throws IOException {
		for (final File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// Both sides are resolved paths, so a relative or linked file name still matches
				// the descriptor's target.
				if (Files.readSymbolicLink(fd.toPath()).equals(file.getCanonicalFile().toPath())) {
					return true;
				}
			} catch (final IOException ignored) {} // closed meanwhile
		}
		return false;
	}

}
