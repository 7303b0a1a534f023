package com.quanoria.uv.amf;

import com.quanoria.uv.amf.support.AmfContext;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads AMF0 values: numbers as Double, booleans, strings and long strings as String, null,
 * undefined as {@link AmfContext#UNDEFINED_VALUE}, objects and ECMA arrays as LinkedHashMap,
 * strict arrays as ArrayList, dates as Date; references answer the value they name.
 */
public final class AmfDecoder {

	private AmfDecoder() {
	}

	private static Map<String, Object> readProperties(final DataInputStream in, final AmfContext context,
			final Map<String, Object> map) throws IOException {

		while (true) {
			final String key = readUtf(in, in.readUnsignedShort());
			final int marker = in.readUnsignedByte();
			if (key.length() == 0 && marker == AmfContext.OBJECT_END) {
				return map;
			}

			map.put(key, read(in, context, marker));
		}
	}

	private static String readUtf(final DataInputStream in, final int length) throws IOException {
		final byte[] bytes = new byte[length];
		in.readFully(bytes);

		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * @param	type
	 *			the class the value must be of, or {@code null} for any
	 */
	@SuppressWarnings("unchecked")
	public static <T> T readValue(final InputStream in, final AmfContext context, final Class<T> type)
		throws IOException {

		final DataInputStream d = (in instanceof DataInputStream) ? (DataInputStream) in : new DataInputStream(in);
		final Object value = read(d, context, d.readUnsignedByte());

		if (type != null && value != null && !type.isInstance(value)) {
			throw new IOException("AMF0 value " + value + " is not " + type.getName());
		}

		return (T) value;
	}

	private static Object read(final DataInputStream in, final AmfContext context, final int marker)
		throws IOException {

		switch (marker) {
		case AmfContext.NUMBER:
			return in.readDouble();
		case AmfContext.BOOLEAN:
			return in.readUnsignedByte() != 0;
		case AmfContext.STRING:
			return readUtf(in, in.readUnsignedShort());
		case AmfContext.LONG_STRING:
			return readUtf(in, in.readInt());
		case AmfContext.NULL:
			return null;
		case AmfContext.UNDEFINED:
			return AmfContext.UNDEFINED_VALUE;
		case AmfContext.REFERENCE:
			return context.getObject(in.readUnsignedShort());
		case AmfContext.ECMA_ARRAY:
		case AmfContext.OBJECT: {
			if (marker == AmfContext.ECMA_ARRAY) {
				in.readInt(); // count of items, which the end marker makes needless
			}
			final Map<String, Object> map = new LinkedHashMap<String, Object>();
			context.addObject(map);
			return readProperties(in, context, map);
		}
		case AmfContext.STRICT_ARRAY: {
			final int count = in.readInt();
			final List<Object> list = new ArrayList<Object>(Math.min(count, 1024));
			context.addObject(list);
			for (int i = 0; i < count; ++i) {
				list.add(read(in, context, in.readUnsignedByte()));
			}
			return list;
		}
		case AmfContext.DATE: {
			final Date date = new Date((long) in.readDouble());
			in.readShort(); // time zone, which AMF0 writers leave at 0
			return date;
		}
		default:
			throw new IOException("Unsupported AMF0 type marker " + marker);
		}
	}

}
