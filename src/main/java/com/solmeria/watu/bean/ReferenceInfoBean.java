/*
 * Shared holder for a list of ReferenceInfoListItem entries, returned by getInstance().
 */
package com.solmeria.watu.bean;

import java.util.ArrayList;
import java.util.List;

public class ReferenceInfoBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private List<ReferenceInfoListItem> info;

    private static ReferenceInfoBean instance;

    public static ReferenceInfoBean getInstance() {
        if (instance == null) {
            instance = new ReferenceInfoBean();
        }
        return instance;
    }

    /**
     * Builds the list lazily, so getInfo() returns an empty list instead of null before any
     * setInfo call or after setInfo(null).
     */
    public List<ReferenceInfoListItem> getInfo() {
        if (info == null) {
            info = new ArrayList<ReferenceInfoListItem>();
        }

        return info;
    }

    public void setInfo(List<ReferenceInfoListItem> info) {
        this.info = info;
    }

}
