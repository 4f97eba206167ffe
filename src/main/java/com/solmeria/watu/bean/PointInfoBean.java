/*
 * Holds one point on a picture as strings (zbx, zby, perZbx, perZby, ico, ili, tli, gli, picture
 * URL, question fields and reference fields) plus three display flags for point, line and text.
 * Each instance is a separate object, nothing is computed, and every getter returns what its
 * setter stored. It carries the same data as PicHotpotInfoBean, with camel-case names and an extra
 * line flag, but the two classes share no code.
 */
package com.solmeria.watu.bean;

public class PointInfoBean extends BaseBean {

    private static final long serialVersionUID = 848593042513597220L;

    private String zbx;

    private String zby;

    private String ico;

    private String ili;

    private String tli;

    private String perZbx;

    private String perZby;

    /**
     * All three flags start false, so a new point reports none of them shown until a caller sets
     * them.
     */
    private boolean showPoint = false;

    private boolean showLine = false;

    private boolean showText = false;

    private String picUrl;

    /**
     * Starts at "0" rather than null. answerNum below does the same, so both getters return a
     * string even on a fresh object.
     */
    private String questionType = "0";

    private String questionId;

    private String answerNum = "0";


    private String gli;

    /**
     * isRef and refId are set independently; setting one leaves the other unchanged.
     */
    private String isRef;

    private String refId;

    public String getZbx() {
        return zbx;
    }

    public void setZbx(String zbx) {
        this.zbx = zbx;
    }

    public String getZby() {
        return zby;
    }

    public void setZby(String zby) {
        this.zby = zby;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getIli() {
        return ili;
    }

    public void setIli(String ili) {
        this.ili = ili;
    }

    public String getTli() {
        return tli;
    }

    public void setTli(String tli) {
        this.tli = tli;
    }

    public String getPerZbx() {
        return perZbx;
    }

    public void setPerZbx(String perZbx) {
        this.perZbx = perZbx;
    }

    public String getPerZby() {
        return perZby;
    }

    public void setPerZby(String perZby) {
        this.perZby = perZby;
    }

    public boolean isShowPoint() {
        return showPoint;
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public boolean isShowText() {
        return showText;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }

    public String getGli() {
        return gli;
    }

    public void setGli(String gli) {
        this.gli = gli;
    }

    public String getIsRef() {
        return isRef;
    }

    public void setIsRef(String isRef) {
        this.isRef = isRef;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

}
