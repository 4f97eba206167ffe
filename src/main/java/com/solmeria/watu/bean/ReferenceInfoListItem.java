/*
 * Plain record of one reference entry; showTitle defaults to "0" when not set.
 */
package com.solmeria.watu.bean;

public class ReferenceInfoListItem {
    public String rlink;

    public String rimg;

    public String rtitle;

    public String rprice;

    public String rtype;

    public String showTitle = "0";

}
