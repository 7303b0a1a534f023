/*
 * Tests the state and listener handling that AbstractSharedObject provides, through a subclass
 * whose remaining methods do nothing. It checks the name and persistence given to the constructor,
 * and the data map that setProperty fills and clear empties. It also checks the defaults of 10 fps
 * and AMF0 with their setters, the client, and that fire calls reach a listener until it is
 * removed.
 */
package com.quanoria.uv.client.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.client.INetConnection;
import com.quanoria.uv.client.ISharedObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AbstractSharedObjectTest {

	static final class SharedObject extends AbstractSharedObject {
		SharedObject() {
			// Name "room", persistent.
			super("room", true);
		}

		public void flush(final int minDiskSpace) {}
		public void close() {}
		public void connect(final INetConnection netConnection, final String params) {}
		public void setDirty(final String propertyName) {}
		public void send(final String propertyName, final Object... property) {}
		public int size() { return 0; }
	}

	@Test
	public void keepsItsStateAndCallsItsListeners() {
		final SharedObject so = new SharedObject();
		assertEquals("room", so.getName());
		assertTrue(so.isPersistent());

		so.setProperty("a", 1);
		assertEquals(Collections.singletonMap("a", 1), so.data());
		so.clear();
		assertTrue(so.data().isEmpty());

		assertEquals(10, so.fps());
		so.fps(25);
		assertEquals(25, so.fps());
		assertEquals(ObjectEncoding.AMF0, so.objectEncoding());
		so.objectEncoding(ObjectEncoding.AMF3);
		assertEquals(ObjectEncoding.AMF3, so.objectEncoding());

		// With no client set, the object is its own client; setting null restores that.
		assertSame(so, so.client());
		final Object client = new Object();
		so.client(client);
		assertSame(client, so.client());
		so.client(null);
		assertSame(so, so.client());

		final List<String> calls = new ArrayList<String>();
		final ISharedObject.IListener listener = new ISharedObject.ListenerAdapter() {
			@Override
			public void onAsyncError(final ISharedObject s, final String error, final Exception e) {
				calls.add(error);
			}

			@Override
			public void onNetStatus(final ISharedObject s, final Map<String, Object> info) {
				calls.add(String.valueOf(info));
			}

			@Override
			public void onSync(final ISharedObject s, final List<ISharedObject.Change> changes) {
				calls.add(String.valueOf(changes));
			}
		};
		so.addEventListener(listener);
		// fireAsyncError, fireNetStatus and fireSync reach onAsyncError, onNetStatus and onSync in
		// call order.
		so.fireAsyncError("e", null);
		so.fireNetStatus(Collections.<String, Object>singletonMap("code", "ok"));
		so.fireSync(Collections.singletonList(new ISharedObject.Change(ISharedObject.Change.CLEAR)));
		so.removeEventListener(listener);
		// Fired after removal, so "after" must not appear in calls.
		so.fireAsyncError("after", null);
		// The sync entry is the text of a list holding one CLEAR change.
		assertEquals("[e, {code=ok}, [ISharedObject.Change [1,null,null,null]]]", calls.toString());
	}

}
