package com.common.util.reg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The registration-code check stays in force: a wrong code is refused. */
public class RegToolTest {

	@Test
	public void wrongCodeIsRefused() {
		String wrong = "0123456789ABCDEF0123456789ABCDEF";
		assertFalse(RegTool.checkRegisterCode(wrong, 10, 10000, "2020-10-11"));
		try {
			RegTool.alanyseRegCode(wrong);
			fail("a wrong code is refused");
		} catch (Exception expected) {
		}
	}
}
