/*
 * Holds a list of reviews with a comment count, title and image in a shared object from
 * getInstance(). comNum starts at "0" and the list starts empty.
 */
package com.solmeria.watu.bean;

import java.util.ArrayList;

public class ReviewInfoListBean {

    private ArrayList<ReviewInfoListItem> reviewInfoList = new ArrayList<ReviewInfoListItem>();

    private String comNum = "0";

    private String title;

    private String image;

    public static ReviewInfoListBean instance;

    public static ReviewInfoListBean getInstance() {
        if (instance == null) {
            instance = new ReviewInfoListBean();
        }
        return instance;
    }

    public String getComNum() {
        return comNum;
    }

    public void setComNum(String comNum) {
        this.comNum = comNum;
    }

    public ReviewInfoListBean() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<ReviewInfoListItem> getReviewInfoList() {
        return reviewInfoList;
    }

    public void setReviewInfoList(ArrayList<ReviewInfoListItem> reviewInfoList) {
        this.reviewInfoList = reviewInfoList;
    }

    /**
     * Nulls the shared reference first, then empties this object's list in place. A caller still
     * holding this object sees no reviews, and the next getInstance() builds a new object.
     */
    public void clean() {
        instance = null;
        reviewInfoList.clear();
    }
}
