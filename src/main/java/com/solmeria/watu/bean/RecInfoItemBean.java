/*
 * Plain record of one item with public id, img and title strings, printed by toString.
 */
package com.solmeria.watu.bean;

public class RecInfoItemBean {

    public String id;

    public String img;

    public String title;

    @Override
    public String toString() {
        return "RecInfoItemBean [id=" + id + ", img=" + img + ", title="
                + title + "]";
    }

}
