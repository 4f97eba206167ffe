/*
 * Holds one point on a picture as strings: zbx, zby, per_zbx, per_zby, ico, ili, tli, gli, a
 * picture URL, question fields and reference fields, plus two display flags. Unlike the singleton
 * beans, each point is its own object created with new. Nothing in it is derived, and every getter
 * returns what its setter stored.
 */
package com.solmeria.watu.bean;

public class PicHotpotInfoBean extends BaseBean {

    private static final long serialVersionUID = 8979270954425935658L;

    private String zbx;

    private String zby;

    private String ico;

    private String ili;

    private String tli;

    private String per_zbx;

    private String per_zby;

    private String picUrl;

    /**
     * Defaults to "0", so a point with no question set reports "0" instead of null. answerNum
     * below starts the same way.
     */
    private String questionType = "0";
    private String questionId;
    private String answerNum = "0";
    /**
     * Both display flags start false, so a new point reports neither its point nor its text as
     * shown until a setter turns them on.
     */
    private boolean showPoint = false;
    private boolean showText = false;
    private String gli;
    private String isRef;
    private String refid;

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


    public String getPer_zbx() {
        return per_zbx;
    }

    public void setPer_zbx(String per_zbx) {
        this.per_zbx = per_zbx;
    }

    public String getPer_zby() {
        return per_zby;
    }

    public void setPer_zby(String per_zby) {
        this.per_zby = per_zby;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTli() {
        return tli;
    }

    public void setTli(String tli) {
        this.tli = tli;
    }

    public boolean isShowPoint() {
        return showPoint;
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    public void setShowPoint(boolean showPoint, int position) {
        this.showPoint = showPoint;
    }

    public boolean isShowText() {
        return showText;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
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

    public String getRefid() {
        return refid;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    @Override
    public String toString() {
        // Lists every field, including both flags and the question and reference fields. Null
        // fields print as "null" through string concatenation.
        return "PicHotpotInfoBean [zbx=" + zbx + ", zby=" + zby + ", ico="
                + ico + ", ili=" + ili + ", tli=" + tli + ", per_zbx="
                + per_zbx + ", per_zby=" + per_zby + ", picUrl=" + picUrl
                + ", questionType=" + questionType + ", questionId="
                + questionId + ", answerNum=" + answerNum + ", showPoint="
                + showPoint + ", showText=" + showText + ", gli=" + gli
                + ", isRef=" + isRef + ", refid=" + refid + "]";
    }


}
