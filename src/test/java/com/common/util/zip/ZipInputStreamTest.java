/*
 * Builds a zip in memory with the JDK's ZipOutputStream and reads it back entry by entry through
 * the library's ZipInputStream, checking GBK names, entry data and sizes, the end of entries, a
 * CRC failure on a changed byte, and input that is no zip.
 */
package com.common.util.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.CRC32;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** Zip reading with the library's ZipInputStream: GBK names, deflated and stored entries, directories, checks. */
public class ZipInputStreamTest {

	private static final byte[] STORED = "stored text, 88km/h".getBytes();

	/** A zip written by the JDK with GBK names: a directory, a deflated entry (sizes after its data), a stored entry. */
	private static byte[] zip() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Names are encoded as GBK, which the reader is expected to decode.
		ZipOutputStream out = new ZipOutputStream(bytes, Charset.forName("GBK"));
		out.putNextEntry(new java.util.zip.ZipEntry("报表/"));
		out.putNextEntry(new java.util.zip.ZipEntry("报表/车辆.txt"));
		StringBuilder sb = new StringBuilder();
		// 300 lines make the entry span many of readAll's 100-byte reads.
		for (int i = 0; i < 300; i++) {
			sb.append("京A·D1001 告警 ").append(i).append('\n');
		}
		out.write(sb.toString().getBytes("UTF-8"));
		java.util.zip.ZipEntry stored = new java.util.zip.ZipEntry("b.txt");
		// A stored entry must have its size and CRC set before putNextEntry, or the JDK's
		// ZipOutputStream refuses it.
		stored.setMethod(java.util.zip.ZipEntry.STORED);
		stored.setSize(STORED.length);
		CRC32 crc = new CRC32();
		crc.update(STORED);
		stored.setCrc(crc.getValue());
		out.putNextEntry(stored);
		out.write(STORED);
		out.close();
		return bytes.toByteArray();
	}

	private static byte[] readAll(ZipInputStream in) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buf = new byte[100];
		int n;
		while ((n = in.read(buf)) != -1) {
			data.write(buf, 0, n);
		}
		return data.toByteArray();
	}

	@Test
	public void readsEntriesInOrder() throws Exception {
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip()));
		ZipEntry dir = in.getNextEntry();
		assertEquals("报表/", dir.getName());
		assertTrue(dir.isDirectory());

		ZipEntry text = in.getNextEntry();
		assertEquals("报表/车辆.txt", text.getName());
		String content = new String(readAll(in), "UTF-8");
		assertTrue(content.startsWith("京A·D1001 告警 0\n") && content.endsWith("告警 299\n"));
		// Checked after reading to the end, since this entry's size follows its data.
		assertEquals(content.getBytes("UTF-8").length, text.getSize());

		ZipEntry b = in.getNextEntry();
		assertEquals("b.txt", b.getName());
		assertEquals(STORED.length, b.getSize());
		assertEquals(new String(STORED), new String(readAll(in)));
		assertNull(in.getNextEntry());
		in.close();
	}

	@Test
	public void damagedDataOrNoZip() throws Exception {
		// the first two entries are skipped unread, the third fails its check
		byte[] zip = zip();
		// ISO-8859-1 maps each byte to one char, so a string index is the byte offset; stored data
		// sits in the zip unchanged, so this finds its first byte.
		String all = new String(zip, "ISO-8859-1");
		zip[all.indexOf("stored text")] ^= 1;
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		in.getNextEntry();
		in.getNextEntry();
		in.getNextEntry();
		try {
			readAll(in);
			fail("a changed byte fails the CRC check");
		} catch (ZipException expected) {
		}
		// Input that is no zip ends with null rather than an exception.
		assertNull(new ZipInputStream(new ByteArrayInputStream("not a zip file".getBytes())).getNextEntry());
	}
}
