/*
 * Round-trips AMF0 values through AmfEncoder and AmfDecoder: first a map holding one value of each
 * kind, then a map written with an explicit OBJECT marker, then a string, all read back in the
 * same order. One context serves all the writes and another all the reads, so a list or map
 * written twice comes back as the same instance.
 */
package com.quanoria.uv.amf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.quanoria.uv.amf.support.AmfContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AmfTest {

	@Test
	public void amf0ValuesRoundTrip() throws Exception {
		// 70000 characters plus é exceed 65535 UTF-8 bytes, more than the 16-bit length of a plain
		// AMF0 string can hold, so this value needs the long-string form.
		final char[] chars = new char[70000];
		Arrays.fill(chars, 'x');
		final Map<String, Object> inner = Collections.<String, Object>singletonMap("a", 1.0);
		final List<Object> list = Arrays.<Object>asList(1.5, "s", inner);
		final Map<String, Object> object = Collections.<String, Object>singletonMap("o", "v");

		final Map<String, Object> all = new LinkedHashMap<String, Object>();
		all.put("number", -2.5);
		all.put("true", true);
		all.put("false", false);
		all.put("string", "h\u00e9llo \u4e2d");
		all.put("long", new String(chars) + "\u00e9");
		all.put("null", null);
		all.put("undefined", AmfContext.UNDEFINED_VALUE);
		all.put("date", new Date(1234567890123L));
		all.put("list", list);
		all.put("inner", inner);
		// The array holds the same list again, so its second write is a reference.
		all.put("array", new Object[] { list, "t" });

		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		final AmfContext writing = new AmfContext();
		AmfEncoder.writeValue(out, all, writing, null);
		// Position of the next value's first byte, later checked to be the OBJECT marker.
		final int objectAt = bytes.size();
		AmfEncoder.writeValue(out, object, writing, AmfContext.OBJECT);
		AmfEncoder.writeString(out, "name");

		final ByteArrayInputStream in = new ByteArrayInputStream(bytes.toByteArray());
		final AmfContext reading = new AmfContext();
		final Map<?, ?> back = AmfDecoder.readValue(in, reading, Map.class);
		// The Object[] comes back as a List, so it is compared apart from the rest of the map.
		final List<?> array = (List<?>) back.remove("array");
		all.remove("array");
		assertEquals(all, back);
		assertEquals(Arrays.asList(list, "t"), array);
		// The same instance, not just an equal one: the repeated list and inner map are restored
		// as references.
		assertSame(back.get("list"), array.get(0));
		assertSame(back.get("inner"), ((List<?>) back.get("list")).get(2));

		assertEquals(AmfContext.OBJECT, bytes.toByteArray()[objectAt]);
		assertEquals(object, AmfDecoder.readValue(in, reading, null));
		assertEquals("name", AmfDecoder.readValue(in, reading, String.class));
	}

}
