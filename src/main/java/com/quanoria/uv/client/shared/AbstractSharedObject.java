/*
 * Base state for a named shared object: a mutable property map, a client object, an fps value, an
 * AMF encoding and a listener set. Subclasses report sync changes, net-status info and async
 * errors to every listener through the protected fire methods. Callers read and write the map
 * directly through data() and setProperty.
 */
package com.quanoria.uv.client.shared;

import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.client.ISharedObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractSharedObject implements ISharedObject {
	
	/**
	 * Defaults to the object itself; client(null) restores this default rather than storing null.
	 */
	private Object			clientObject	= this;
	private Map<String, Object>	dataMap;

	private int				fpsRate			= 10;
	private Collection<IListener>	listeners;

	/**
	 * Defaults to AMF0; the setter stores whatever it is given, null included.
	 */
	private ObjectEncoding	encoding	 	= ObjectEncoding.AMF0;

	private final String	name;

	private final boolean	persistent;

	public AbstractSharedObject(final String name, final boolean persistent) {
		this.dataMap  = new HashMap<String, Object>(16);
		// Copy-on-write so listeners can be added or removed while a fire loop runs; a listener
		// added twice is kept once.
		this.listeners = new CopyOnWriteArraySet<IListener>();

		this.name 	   	  = name;
		this.persistent   = persistent;
	}
	
	@Override
	public void addEventListener(final IListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public void clear() {
		this.data().clear();
	}

	@Override
	public Object client() {
		return this.clientObject;
	}

	@Override
	public void client(final Object client) {
		this.clientObject = (client == null) ? this : client;		
	}

	@Override
	public Map<String, Object> data() {
		// Returns the live map, not a copy, so caller edits and clear() change the stored
		// properties; a HashMap gives no thread synchronization.
		return this.dataMap;
	}

	protected final void fireAsyncError(final String message, final Exception e) { 
		for (final IListener listener : this.listeners) {
			listener.onAsyncError(this, message, e);
		}
	}
	
	protected final void fireNetStatus(final Map<String, Object> info) { 
		for (final IListener listener : this.listeners) {
			listener.onNetStatus(this, info);
		}
	}

	protected final void fireSync(final List<Change> changes) { 
		for (final IListener listener : this.listeners) {
			listener.onSync(this, changes);
		}
	}

	@Override
	public int fps() {
		return this.fpsRate;
	}

	@Override
	public void fps(final int fps) {
		this.fpsRate = fps;
	}

	@Override
	public final String getName() {
		return this.name;
	}

	@Override
	public boolean isPersistent() {
		return this.persistent;
	}

	@Override
	public ObjectEncoding objectEncoding() {
		return this.encoding;
	}

	@Override
	public void objectEncoding(final ObjectEncoding encoding) {
		this.encoding = encoding;
	}

	@Override
	public void removeEventListener(final IListener listener) {
		this.listeners.remove(listener);
	}

	@Override
	public void setProperty(final String property, final Object value) {
		this.dataMap.put(property, value);
	}

}
