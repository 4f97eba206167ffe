/*
 * Shared holder for a URL and a list of SearchListItemBean entries, returned by getInstance().
 */
package com.solmeria.watu.bean;

import java.util.ArrayList;
import java.util.List;

public class SearchInfoBean {

    private List<SearchListItemBean> list = new ArrayList<SearchListItemBean>();

    private String url;

    private static SearchInfoBean instance;

    public static SearchInfoBean getInstance() {
        if (instance == null) {
            instance = new SearchInfoBean();
        }
        return instance;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored list as is. It starts empty, but after setList(null) this returns null,
     * unlike the lazily built lists in RecInfoBean.
     */
    public List<SearchListItemBean> getList() {
        return list;
    }

    public void setList(List<SearchListItemBean> list) {
        this.list = list;
    }

}
