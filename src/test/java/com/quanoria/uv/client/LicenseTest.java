/*
 * setKey turns "1a-F0-z9" into the nibbles 1, 10, 15, 0, 0, 9 that NetConnection.key returns, with
 * z giving 0.
 */
package com.quanoria.uv.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LicenseTest {

	@Test
	public void setKeyHandsOverTheNibbles() {
		License.setKey("1a-F0-z9");
		assertArrayEquals(new byte[] { 1, 10, 15, 0, 0, 9 }, NetConnection.key());
		assertEquals("1.5.10", License.getProductVersion());
	}

}
