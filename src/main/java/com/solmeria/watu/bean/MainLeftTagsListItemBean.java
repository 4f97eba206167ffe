/*
 * One tag. id can be set but has no getter here, so only the tag is read back.
 */
package com.solmeria.watu.bean;

/**
 * 一个标签: id 与名字.
 */
public class MainLeftTagsListItemBean {

	private String id;
	private String tag;

	public void setId(String id) {
		this.id = id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
