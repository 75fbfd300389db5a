/*
 * Checks that the pattern built for a tag name finds each element of that tag in turn, and that
 * stripping its tags leaves the inner text.
 */
package com.common.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.junit.Test;

/** RegularUtil: find each element of a tag and strip its tags. */
public class RegularUtilTest {

	@Test
	public void contentsOfEachTag() {
		// The second Area spans a line break, and a Geo element lies between the two.
		String xml = "<Result><Area regionCode=\"441300\">广东省-惠州市</Area><Geo lng=\"1\"/>\n"
				+ "<Area regionCode=\"110101\">北京市\n东城区</Area></Result>";
		Matcher m = RegularUtil.generatePattarn("Area").matcher(xml);
		List<String> found = new ArrayList<String>();
		while (m.find()) {
			found.add(RegularUtil.replaceAllString(m.group(), "Area"));
		}
		assertEquals(2, found.size());
		assertEquals("广东省-惠州市", found.get(0));
		assertEquals("北京市\n东城区", found.get(1));
	}
}
