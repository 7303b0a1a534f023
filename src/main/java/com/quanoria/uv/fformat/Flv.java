package com.quanoria.uv.fformat;

import com.quanoria.io.BoundedInputStream;
import com.quanoria.io.ByteArray;
import com.quanoria.io.ByteArrayInputStream;
import com.quanoria.io.StreamUtils;
import com.quanoria.uv.amf.AmfDecoder;
import com.quanoria.uv.amf.AmfEncoder;
import com.quanoria.uv.amf.support.AmfContext;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Flv {

	public static class ScriptData {
		public final String	name;
		public final Object	value;

		public ScriptData(final String name, final Object value) {
			this.name  = name;
			this.value = value;
		}

		@Override
		public String toString() {
			return "ScriptData [" + this.name + " : " + this.value + "]";
		}
	}

	public static final class Tag {

		public static final byte	TYPE_AUDIO	= 0x08;
		public static final byte	TYPE_DATA	= 0x12;
		public static final byte	TYPE_VIDEO	= 0x09;

		public final int dataSize;
		public final long timestamp;
		public final byte type;

		public Tag(final byte type, final int dataSize, final long timestamp) {
			this.type  		 = type;
			this.dataSize 	 = dataSize;
			this.timestamp 	 = timestamp;
		}

		@Override
		public String toString() {
			return "Tag [" + this.type + ", " + this.dataSize + ", " + this.timestamp + "]";
		}

	}

	public static final class Header {
		public final boolean audio;
		public final long 	 dataOffset;
		public final int  	 version;
		public final boolean video;

		public Header(final boolean audio, final boolean video) {
			this(1, audio, video, 9);
		}

		public Header(final int version, final boolean audio, final boolean video, final long dataOffset) {
			this.version    = version;
			this.audio      = audio;
			this.video      = video;
			this.dataOffset = dataOffset;
		}

		public final int getSize() {
			return 9;
		}

		@Override
		public String toString() {
			return "Header [" + this.version + ", " + this.audio + ", " + this.video + ", " + this.dataOffset + "]";
		}
	}

	public static interface ITagProcessor {

		/**
		 * Called by {@link Flv#readTag(InputStream, ITagProcessor)} to process
		 * parsed FLV tag data.
		 *
		 * @param	tagType
		 *			tag type which can be 0x08 (audio data), 0x09 (video data)
		 *			or 0x12 (script data)
		 *
		 * @param	dataSize
		 *			tag's data size
		 *
		 * @param	timestamp
		 *			tag timestamp (24 bit value extended by the following 8 bits)
		 *
		 * @param	data
		 *			tag's data
		 *
		 * @throws	IOException
		 *			in case of I/O error
		 */
		void onTag(final int tagType, final int dataSize, final long timestamp, final InputStream data) throws IOException;

		/**
		 * Called by {@link Flv#readTag(InputStream, ITagProcessor)} to deliver
		 * parsed previous tag size.
		 *
		 * @param	size
		 *			previous tag size
		 */
		void onTagSize(int size);

	}

	public static class TagProcessorAdapter implements ITagProcessor {
		
		@Override
		public void onTag(	final int tagType, final int dataSize,
							final long timestamp, final InputStream data) throws IOException {
		}

		@Override
		public void onTagSize(final int size) {}
	}

	private Flv() {
	}

	public static void checkHeader(final byte[] array) {
		if (array[0] != 0x46 || // 'F'
			array[1] != 0x4c || // 'L'
			array[2] != 0x56) { // 'V'
			throw new IllegalArgumentException("Unknown FLV file header!");
		}
	}

	public static Header readHeader(final InputStream input) throws IOException {		
		final byte[] array = new byte[9];
		final DataInputStream data = new DataInputStream(input);
		data.readFully(array);

		checkHeader(array);

		final int version 		 = ( ( array[3] & 0xff) << (8 * 0) );
		final boolean audio 	 = ( ( array[4] & 0x04) != 0 );
		final boolean video 	 = ( ( array[4] & 0x01) != 0 );
		final long dataOffset 	 =
			( (long)(array[5] & 0xff) << (8 * 3) ) +
			( (array [6] & 0xff) << (8 * 2) ) +
			( (array [7] & 0xff) << (8 * 1) ) +
			( (array [8] & 0xff) << (8 * 0) );

		final long delta = dataOffset - array.length + 4;
		if ( delta > 0 ) {
			data.skipBytes((int) delta);
		}

		return new Header(version, audio, video, dataOffset);
	}

	public static ScriptData[] readScriptData(final InputStream in, final int scriptSize) throws IOException {
		final ByteArray data = new ByteArray(scriptSize);
		new DataInputStream(in).readFully(data.array);

		final List<ScriptData> items = new ArrayList<ScriptData>(4);
		final ByteArrayInputStream s = new ByteArrayInputStream(data);

		while (s.available() > 0) {
			final AmfContext context = new AmfContext();

			final String name = (String) AmfDecoder.readValue(s, context, null);
			if (name.length() != 0) {
				Object value = AmfDecoder.readValue(s, context, null);
				if (value instanceof Map) {
					value = new LinkedHashMap<Object, Object>((Map<?, ?>) value);
				}

				items.add(new ScriptData(name, value));
			} else {
				break;
			}
		}

		return items.toArray(new ScriptData[items.size()]);
	}

	/**
	 * Parses single FLV tag from the specified input stream.
	 *
	 * @param	in
	 *				input stream to parse FLV tag from
	 *
	 * @param	processor
	 *				tag processor interested in processing parsed tag data
	 *
	 * @throws	IOException
	 *				in case of I/O error
	 *
	 * @return	{@code true} if FLV tag was successfully parsed,
	 *			{@code false} in case if there's no tag left in input stream
	 */
	public static boolean readTag(final InputStream in, final ITagProcessor processor) throws IOException {
		if (in.available() == 0) {
			return false;
		}

		final int tagType = in.read();

		final int dataSize = StreamUtils.readInt24(in);
		final long timestamp =
			( ( StreamUtils.readInt24(in) << (8 * 0) ) + /* 24 bit big endian timestamp */
			  ( (long) in.read() << (8 * 3) )  /*  8 bit at the end */
			);
		StreamUtils.readInt24(in); // streamID, always 0

		final BoundedInputStream tagStream =
			new BoundedInputStream(in, dataSize);

		processor.onTag(tagType, dataSize, timestamp, tagStream);
		tagStream.skip(tagStream.available());

		processor.onTagSize(StreamUtils.readInt32(in));

		return true;
	}

	public static void writeHeader(final OutputStream out, final Header header) throws IOException {
		out.write(new byte[] {
			'F',
			'L',
			'V',
			(byte)(header.version                     ),
			(byte)((header.audio ? 4 : 0) + (header.video ? 1 : 0)),
			0, // delta dataOffset
			0,
			0,
			(byte) header.dataOffset        });

		StreamUtils.writeInt32(out, 0);
	}

	public static void writeScriptData(final OutputStream out, final ScriptData[] scriptData)
		throws IOException {

		final AmfContext context = new AmfContext();
		final DataOutputStream d  = new DataOutputStream(out);

		for (int i = 0; i < scriptData.length; ++i ) {
			final ScriptData data   = scriptData[i];
			AmfEncoder.writeString(d, data.name );
			AmfEncoder.writeValue(d, data.value, context, null);
		}
	}

	public static void writeTag(	final OutputStream out, final int type, final long timestamp,
									final byte[] data, final int offset, final int length)
		throws IOException {

		writeTagHeader(out, type, timestamp, length);
		out.write(data, offset, length);
		writeTagTrailer(out, length);
	}

	public static void writeTagHeader(final OutputStream out, final int type, final long timestamp,
			final int length) throws IOException {

		out.write( (byte) type );

		StreamUtils.writeInt24(out, length);
		StreamUtils.writeInt24( out, (int) (timestamp & 0x00ffffff) );
		out.write( (int) ( (timestamp >> 24) & 0xff  ) ); // 8 bits at the end

		out.write( 0 ); // streamID, always 0
		out.write( 0 );
		out.write( 0 );
	}

	public static void writeTagTrailer(final OutputStream out, final int length) throws IOException {
		StreamUtils.writeInt32(out, 11 + length );
	}

}
