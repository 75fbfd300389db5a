package com.common.util.excel;

/**
 * One row of the export example: an id and a message.
 */
public class Record {

	private int id;
	private String message;

	public Record(int id, String message) {
		this.id = id;
		this.message = message;
	}

	public int getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}
}
