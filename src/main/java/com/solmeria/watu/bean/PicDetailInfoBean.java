/*
 * Keeps the detail of one picture entry as a shared singleton: title, read and image counts,
 * creator data, preg and next, a list of PicItemInfoBean items and a list of reviews. Every scalar
 * value is kept as a string, exactly as set. Callers fill it through the setters and read it
 * through the getters. They call clean() to empty the two lists before reuse, and getInstance()
 * returns the same object each time.
 */
package com.solmeria.watu.bean;

import java.util.ArrayList;
import java.util.List;

public class PicDetailInfoBean extends BaseBean {

    private static PicDetailInfoBean instance;

    private static final long serialVersionUID = 6440078294189601785L;

    private String title;

    private String readnum;

    private String title_img;

    private String preg;

    private String next;

    private String imgNum;

    private String creator;

    private String comTotal;

    /**
     * Starts as an empty string rather than null, so readers get "" until a creator image is set.
     */
    private String creatorImg = "";

    private String creatTime;

    private String wtNum;

    private String creatId;

    /**
     * Both lists start empty, so getInfo() and getReviewList() return a usable list before any
     * setter runs.
     */
    private ArrayList<PicItemInfoBean> info = new ArrayList<PicItemInfoBean>();

    private List<ReviewInfoListItem> reviewList = new ArrayList<ReviewInfoListItem>();


    /**
     * The first call builds the object and later calls return that one, so all callers share its
     * fields.
     */
    public static PicDetailInfoBean getInstance(){
        if(instance==null){
            instance = new PicDetailInfoBean();
        }
        return instance;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReadnum() {
        return readnum;
    }

    public void setReadnum(String readnum) {
        this.readnum = readnum;
    }

    public String getTitle_img() {
        return title_img;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }

    public String getPreg() {
        return preg;
    }

    public void setPreg(String preg) {
        this.preg = preg;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public ArrayList<PicItemInfoBean> getInfo() {
        return info;
    }

    public void setInfo(ArrayList<PicItemInfoBean> info) {
        this.info = info;
    }

    public String getImgNum() {
        return imgNum;
    }

    public void setImgNum(String imgNum) {
        this.imgNum = imgNum;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorImg() {
        return creatorImg;
    }

    public void setCreatorImg(String creatorImg) {
        this.creatorImg = creatorImg;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getWtNum() {
        return wtNum;
    }

    public void setWtNum(String wtNum) {
        this.wtNum = wtNum;
    }


    public String getCreatId() {
        return creatId;
    }

    public void setCreatId(String creatId) {
        this.creatId = creatId;
    }

    public List<ReviewInfoListItem> getReviewList() {
        return reviewList;
    }

    public void setReviewList(List<ReviewInfoListItem> reviewList) {
        this.reviewList = reviewList;
    }

    /**
     * Clears only the two lists, in place. Title, counts, creator and the other string fields keep
     * their last values, and a list given to setInfo or setReviewList is emptied for its owner as
     * well.
     */
    public void clean(){
        info.clear();
        reviewList.clear();
    }

    public String getComTotal() {
        return comTotal;
    }


    public void setComTotal(String comTotal) {
        this.comTotal = comTotal;
    }


    @Override
    public String toString() {
        // Prints only the item list, not the other fields.
        return "PicDetailInfoBean [info=" + info + "]";
    }

}
