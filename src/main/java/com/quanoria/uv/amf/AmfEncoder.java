package com.quanoria.uv.amf;

import com.quanoria.uv.amf.support.AmfContext;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Writes AMF0 values: null, {@link AmfContext#UNDEFINED_VALUE}, Number, Boolean, String, Date,
 * Map (as an ECMA array), List and Object[] (as strict arrays). A Map, List or array written
 * before in the same context is written as a reference.
 */
public final class AmfEncoder {

	private AmfEncoder() {
	}

	private static int markerOf(final Object value) {
		if (value == null) {
			return AmfContext.NULL;
		} else if (value == AmfContext.UNDEFINED_VALUE) {
			return AmfContext.UNDEFINED;
		} else if (value instanceof Number) {
			return AmfContext.NUMBER;
		} else if (value instanceof Boolean) {
			return AmfContext.BOOLEAN;
		} else if (value instanceof String) {
			return AmfContext.STRING;
		} else if (value instanceof Date) {
			return AmfContext.DATE;
		} else if (value instanceof Map) {
			return AmfContext.ECMA_ARRAY;
		} else if (value instanceof List || value instanceof Object[]) {
			return AmfContext.STRICT_ARRAY;
		}

		throw new IllegalArgumentException("No AMF0 type for " + value.getClass().getName());
	}

	/**
	 * Writes a string value, as a long string when its UTF-8 form is longer than 65535 bytes.
	 */
	public static void writeString(final DataOutputStream out, final String value) throws IOException {
		final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);

		if (bytes.length > 0xffff) {
			out.writeByte(AmfContext.LONG_STRING);
			out.writeInt(bytes.length);
		} else {
			out.writeByte(AmfContext.STRING);
			out.writeShort(bytes.length);
		}
		out.write(bytes);
	}

	/**
	 * @param	marker
	 *			the AMF0 type to write the value as (for instance {@link AmfContext#OBJECT} for a
	 *			Map), or {@code null} for the type that the value's class gives
	 */
	public static void writeValue(final DataOutputStream out, final Object value, final AmfContext context,
			final Integer marker) throws IOException {

		final int type = (marker != null) ? marker : markerOf(value);

		if (type == AmfContext.OBJECT || type == AmfContext.ECMA_ARRAY || type == AmfContext.STRICT_ARRAY) {
			final int reference = context.getReference(value);
			if (reference >= 0) {
				out.writeByte(AmfContext.REFERENCE);
				out.writeShort(reference);
				return;
			}
		}

		switch (type) {
		case AmfContext.NULL:
		case AmfContext.UNDEFINED:
			out.writeByte(type);
			break;
		case AmfContext.NUMBER:
			out.writeByte(type);
			out.writeDouble(((Number) value).doubleValue());
			break;
		case AmfContext.BOOLEAN:
			out.writeByte(type);
			out.writeByte(((Boolean) value) ? 1 : 0);
			break;
		case AmfContext.STRING:
		case AmfContext.LONG_STRING:
			writeString(out, (String) value);
			break;
		case AmfContext.DATE:
			out.writeByte(type);
			out.writeDouble(((Date) value).getTime());
			out.writeShort(0);
			break;
		case AmfContext.ECMA_ARRAY:
		case AmfContext.OBJECT: {
			final Map<?, ?> map = (Map<?, ?>) value;
			out.writeByte(type);
			if (type == AmfContext.ECMA_ARRAY) {
				out.writeInt(map.size());
			}
			for (final Map.Entry<?, ?> entry : map.entrySet()) {
				final byte[] key = String.valueOf(entry.getKey()).getBytes(StandardCharsets.UTF_8);
				if (key.length > 0xffff) {
					throw new IllegalArgumentException("AMF0 key longer than 65535 bytes");
				}
				out.writeShort(key.length);
				out.write(key);
				writeValue(out, entry.getValue(), context, null);
			}
			out.writeShort(0);
			out.writeByte(AmfContext.OBJECT_END);
			break;
		}
		case AmfContext.STRICT_ARRAY: {
			final List<?> list = (value instanceof Object[]) ? Arrays.asList((Object[]) value) : (List<?>) value;
			out.writeByte(type);
			out.writeInt(list.size());
			for (final Object item : list) {
				writeValue(out, item, context, null);
			}
			break;
		}
		default:
			throw new IllegalArgumentException("Unsupported AMF0 type marker " + type);
		}
	}

}
