package com.common.util.zip;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipException;

/**
 * Reads the entries of a zip stream one after another, like java.util.zip.ZipInputStream, but
 * decodes entry names that are not flagged UTF-8 as GBK, the code page Chinese tools write them
 * in. Stored and deflated entries are read, including entries whose sizes follow their data.
 */
public class ZipInputStream extends InputStream implements ZipConstants {

	/** 名称编码 */
	private static final String NAME_CHARSET = "GBK";
	/** 标志位3：长度与CRC在数据之后 */
	private static final int FLAG_DESCRIPTOR = 0x08;
	/** 标志位11：名称为UTF-8 */
	private static final int FLAG_UTF8 = 0x800;

	private final PushbackInputStream in;
	private final Inflater inf = new Inflater(true);
	private final CRC32 crc = new CRC32();
	private final byte[] buf = new byte[512];
	private final byte[] head = new byte[LOCHDR];

	private ZipEntry entry;
	/** 当前条目还有多少字节未读(STORED) */
	private long remaining;
	private boolean entryEOF;
	private boolean closed;
	/** buf 中最后交给inflater的字节数 */
	private int lastInputLen;

	public ZipInputStream(InputStream in) {
		this.in = new PushbackInputStream(in, buf.length);
	}

	/**
	 * Skips what is left of the current entry and reads the next local header. Returns null when
	 * the entries end (the central directory or the end of the stream is reached).
	 */
	public ZipEntry getNextEntry() throws IOException {
		ensureOpen();
		if (entry != null) {
			closeEntry();
		}
		int n = readUpTo(head, 0, LOCHDR);
		if (n < 4 || get32(head, 0) != LOCSIG) {
			return null;
		}
		if (n < LOCHDR) {
			throw new EOFException("truncated zip local header");
		}
		int flag = get16(head, LOCFLG);
		int nameLen = get16(head, LOCNAM);
		int extraLen = get16(head, LOCEXT);
		byte[] nameBytes = new byte[nameLen];
		readFully(nameBytes, 0, nameLen);
		String name = new String(nameBytes, (flag & FLAG_UTF8) != 0 ? "UTF-8" : NAME_CHARSET);
		ZipEntry e = new ZipEntry(name);
		e.flag = flag;
		e.method = get16(head, LOCHOW);
		if ((flag & FLAG_DESCRIPTOR) == 0) {
			e.crc = get32(head, LOCCRC);
			e.csize = get32(head, LOCSIZ);
			e.size = get32(head, LOCLEN);
		}
		skipFully(extraLen);

		switch (e.method) {
		case ZipEntry.STORED:
			if ((flag & FLAG_DESCRIPTOR) != 0) {
				throw new ZipException("stored entry with data descriptor: " + name);
			}
			remaining = e.size;
			break;
		case ZipEntry.DEFLATED:
			inf.reset();
			break;
		default:
			throw new ZipException("unsupported compression method " + e.method + ": " + name);
		}
		crc.reset();
		entryEOF = false;
		entry = e;
		return e;
	}

	/**
	 * Reads the rest of the current entry away.
	 */
	public void closeEntry() throws IOException {
		ensureOpen();
		// not into buf: the inflater reads its input from there
		byte[] skip = new byte[buf.length];
		while (read(skip, 0, skip.length) != -1) {
		}
		entry = null;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
	}

	/**
	 * Reads data of the current entry; -1 at its end or when no entry is open. At the end the
	 * CRC-32 and the size are checked against the entry's header or data descriptor.
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		ensureOpen();
		if (entry == null || entryEOF) {
			return -1;
		}
		if (len == 0) {
			return 0;
		}
		if (entry.method == ZipEntry.STORED) {
			if (remaining <= 0) {
				finishEntry();
				return -1;
			}
			int n = in.read(b, off, (int) Math.min(len, remaining));
			if (n == -1) {
				throw new EOFException("unexpected end of zip entry " + entry.name);
			}
			crc.update(b, off, n);
			remaining -= n;
			return n;
		}
		try {
			int n;
			while ((n = inf.inflate(b, off, len)) == 0) {
				if (inf.finished() || inf.needsDictionary()) {
					finishEntry();
					return -1;
				}
				if (inf.needsInput()) {
					int r = in.read(buf, 0, buf.length);
					if (r == -1) {
						throw new EOFException("unexpected end of zip entry " + entry.name);
					}
					lastInputLen = r;
					inf.setInput(buf, 0, r);
				}
			}
			crc.update(b, off, n);
			return n;
		} catch (DataFormatException e) {
			throw new ZipException("invalid deflate data in " + entry.name + ": " + e.getMessage());
		}
	}

	/**
	 * End of the entry's data: give back the bytes the inflater read past it, read the data
	 * descriptor if there is one, and check the entry.
	 */
	private void finishEntry() throws IOException {
		entryEOF = true;
		if (entry.method == ZipEntry.DEFLATED) {
			int left = inf.getRemaining();
			if (left > 0) {
				in.unread(buf, lastInputLen - left, left);
			}
			if ((entry.flag & FLAG_DESCRIPTOR) != 0) {
				byte[] d = new byte[EXTHDR];
				readFully(d, 0, 4);
				int p = 0;
				if (get32(d, 0) == EXTSIG) {
					// signed descriptor: signature, crc, compressed size, size
					readFully(d, 4, 12);
					p = 4;
				} else {
					// descriptor without signature: crc, compressed size, size
					readFully(d, 4, 8);
				}
				entry.crc = get32(d, p);
				entry.csize = get32(d, p + 4);
				entry.size = get32(d, p + 8);
			}
			if (entry.size != (inf.getBytesWritten() & 0xffffffffL)) {
				throw new ZipException("invalid entry size in " + entry.name);
			}
			entry.csize = inf.getBytesRead() & 0xffffffffL;
		}
		if (entry.crc != crc.getValue()) {
			throw new ZipException("invalid entry CRC in " + entry.name);
		}
	}

	@Override
	public void close() throws IOException {
		if (!closed) {
			closed = true;
			inf.end();
			in.close();
		}
	}

	private void ensureOpen() throws IOException {
		if (closed) {
			throw new IOException("Stream closed");
		}
	}

	private int readUpTo(byte[] b, int off, int len) throws IOException {
		int total = 0;
		while (total < len) {
			int n = in.read(b, off + total, len - total);
			if (n == -1) {
				break;
			}
			total += n;
		}
		return total;
	}

	private void readFully(byte[] b, int off, int len) throws IOException {
		if (readUpTo(b, off, len) < len) {
			throw new EOFException("unexpected end of zip stream");
		}
	}

	private void skipFully(int len) throws IOException {
		byte[] skip = new byte[len];
		readFully(skip, 0, len);
	}

	private static int get16(byte[] b, int off) {
		return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8);
	}

	private static long get32(byte[] b, int off) {
		return (get16(b, off) | ((long) get16(b, off + 2) << 16)) & 0xffffffffL;
	}
}
