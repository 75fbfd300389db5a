package com.common.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The 0x7e escape of MLSTool: 0x7e <-> 0x7d 0x02, 0x7d <-> 0x7d 0x01. */
public class MLSToolTest {

	@Test
	public void escapeAndUnescape() {
		byte[] msg = {0x7e, 0x01, 0x7d, 0x02, 0x30};
		byte[] escaped = {0x7d, 0x02, 0x01, 0x7d, 0x01, 0x02, 0x30};
		assertArrayEquals(escaped, MLSTool.escapeCharacter(msg));
		assertArrayEquals(msg, MLSTool.unescapeCharacter(escaped));
		// 0x7d followed by another byte, and a 0x7d at the end, stay as they are
		byte[] data = {0x7d, 0x03, 0x41, 0x7d};
		assertArrayEquals(data, MLSTool.unescapeCharacter(data));
	}
}
