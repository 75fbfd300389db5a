package com.ixrimex.app.bean;

/**
 * A node of the organisation tree: its id, its parent's id and its label.
 */
public class MyNodeBean {
	private String id;
	private String pId;
	private String label;

	public MyNodeBean(String id, String pId, String label) {
		this.id = id;
		this.pId = pId;
		this.label = label;
	}
}
