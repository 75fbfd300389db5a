package com.common.util.zip;

/**
 * One entry of a zip file as read from its local header by ZipInputStream.
 */
public class ZipEntry implements ZipConstants {

	/** 不压缩 */
	static final int STORED = 0;
	/** deflate压缩 */
	static final int DEFLATED = 8;

	String name;
	int flag;
	int method;
	/** 数据的CRC-32, -1 未知 */
	long crc = -1;
	/** 压缩后的长度, -1 未知 */
	long csize = -1;
	/** 原始长度, -1 未知 */
	long size = -1;

	ZipEntry(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The uncompressed size, or -1 while it is unknown (an entry whose sizes follow its data is
	 * known only once it has been read to the end).
	 */
	public long getSize() {
		return size;
	}

	/**
	 * Directory entries are the ones whose name ends with '/'.
	 */
	public boolean isDirectory() {
		return name.endsWith("/");
	}

	@Override
	public String toString() {
		return name;
	}
}
