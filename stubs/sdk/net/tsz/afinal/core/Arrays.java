/*
 * Stand-in for afinal's copy of the JDK Arrays helper (net.tsz.afinal.core.Arrays): asList hands
 * on to java.util.Arrays.asList, a fixed-size list backed by the given array.
 */
package net.tsz.afinal.core;

import java.util.List;

public class Arrays {

	public static <T> List<T> asList(T... array) {
		return java.util.Arrays.asList(array);
	}
}
