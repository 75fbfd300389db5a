/*
 * Named group of child status rows; the constructor keeps the given list reference, not a copy.
 */
package com.alvebex.kypt.entity;

import java.util.List;

public class EngineStatusBean {
	public String							name;
	public List<EngineStatusChildBean>	childs;

	public EngineStatusBean(String name, List<EngineStatusChildBean> childs) {
		super();
		this.name = name;
		this.childs = childs;
	}
}
