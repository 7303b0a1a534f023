package com.quanoria.uv.amf.support;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * AMF0 type markers, the value that stands for "undefined", and the reference tables of one
 * run of values: objects, ECMA arrays and strict arrays are numbered in the order they are met,
 * and a value met again is written as a reference to its number.
 */
public final class AmfContext {

	public static final int	NUMBER			= 0x00;
	public static final int	BOOLEAN			= 0x01;
	public static final int	STRING			= 0x02;
	public static final int	OBJECT			= 0x03;
	public static final int	NULL			= 0x05;
	public static final int	UNDEFINED		= 0x06;
	public static final int	REFERENCE		= 0x07;
	public static final int	ECMA_ARRAY		= 0x08;
	public static final int	OBJECT_END		= 0x09;
	public static final int	STRICT_ARRAY	= 0x0a;
	public static final int	DATE			= 0x0b;
	public static final int	LONG_STRING		= 0x0c;

	/**
	 * The Java value of AMF0 "undefined".
	 */
	public static final Object UNDEFINED_VALUE = new Object() {
		@Override
		public String toString() {
			return "undefined";
		}
	};

	private final List<Object>			readObjects		= new ArrayList<Object>();
	private final Map<Object, Integer>	writtenObjects	= new IdentityHashMap<Object, Integer>();
	private int							writtenCount	= 0;

	/**
	 * Numbers a complex value that was read.
	 */
	public void addObject(final Object value) {
		this.readObjects.add(value);
	}

	public Object getObject(final int index) throws IOException {
		if (index >= this.readObjects.size()) {
			throw new IOException("Unknown AMF0 reference " + index);
		}

		return this.readObjects.get(index);
	}

	/**
	 * Answers the number of a complex value that was written before, or numbers it and answers -1.
	 */
	public int getReference(final Object value) {
		final Integer index = this.writtenObjects.get(value);
		if (index != null && index <= 0xffff) {
			return index;
		}

		this.writtenObjects.put(value, this.writtenCount++);
		return -1;
	}

}
