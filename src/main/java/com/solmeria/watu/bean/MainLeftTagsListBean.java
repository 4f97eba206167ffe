/*
 * A lazily created, process-wide holder of the tag list. getList returns the live list, which is
 * never replaced, so callers fill and clear it in place.
 */
package com.solmeria.watu.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签列表 (GetTagsCallBack 填充).
 */
public class MainLeftTagsListBean {

	private static MainLeftTagsListBean instance;

	private List<MainLeftTagsListItemBean> list = new ArrayList<MainLeftTagsListItemBean>();

	public static MainLeftTagsListBean getInstance() {
		if (instance == null) {
			instance = new MainLeftTagsListBean();
		}
		return instance;
	}

	public List<MainLeftTagsListItemBean> getList() {
		return list;
	}
}
