/*
 * Shared holder for two lists of RecInfoItemBean, bigList and smallList, returned by
 * getInstance().
 */
package com.solmeria.watu.bean;

import java.util.ArrayList;

public class RecInfoBean {

    private static RecInfoBean instance;

    private ArrayList<RecInfoItemBean> bigList;

    private ArrayList<RecInfoItemBean> smallList;

    public static RecInfoBean getInstance() {
        if (instance == null) {
            instance = new RecInfoBean();
        }

        return instance;
    }

    public RecInfoBean() {

    }

    /**
     * Creates the list on first read, so this getter never returns null. Even after
     * setBigList(null), the next call stores and returns a new empty list. getSmallList works the
     * same way.
     */
    public ArrayList<RecInfoItemBean> getBigList() {
        if (bigList == null) {
            bigList = new ArrayList<RecInfoItemBean>();
        }
        return bigList;
    }

    public void setBigList(ArrayList<RecInfoItemBean> bigList) {
        this.bigList = bigList;
    }

    public ArrayList<RecInfoItemBean> getSmallList() {
        if (smallList == null) {
            smallList = new ArrayList<RecInfoItemBean>();
        }
        return smallList;
    }

    public void setSmallList(ArrayList<RecInfoItemBean> smallList) {
        this.smallList = smallList;
    }

}
