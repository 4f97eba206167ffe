/*
 * Holds one app-wide answer state. getInstance() lazily creates a single shared object, so every
 * caller reads and writes the same answer count, flag and two item lists until clean() resets
 * them.
 */
package com.solmeria.watu.bean;

import java.util.ArrayList;

public class NewAnswerInfoBean {

    private static NewAnswerInfoBean instance;

    private String answerNum;

    private boolean isAnswer = false;

    private ArrayList<AnswerListItemBean> adoptInfo = new ArrayList<AnswerListItemBean>();

    private ArrayList<AnswerListItemBean> info = new ArrayList<AnswerListItemBean>();

    /**
     * Builds the shared object on the first call and returns that same object on every later call.
     */
    public static NewAnswerInfoBean getInstance() {
        if (instance == null) {
            instance = new NewAnswerInfoBean();
        }

        return instance;
    }

    public boolean isAnswer() {
        return isAnswer;
    }

    public void setAnswer(boolean isAnswer) {
        this.isAnswer = isAnswer;
    }

    public ArrayList<AnswerListItemBean> getInfo() {
        return info;
    }

    public void setInfo(ArrayList<AnswerListItemBean> info) {
        this.info = info;
    }

    public String getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }

    public ArrayList<AnswerListItemBean> getAdoptInfo() {
        return adoptInfo;
    }

    public void setAdoptInfo(ArrayList<AnswerListItemBean> adoptInfo) {
        this.adoptInfo = adoptInfo;
    }

    /**
     * Empties both lists in place, so a list handed to setInfo or setAdoptInfo is cleared for its
     * caller too. If either list was set to null, clear() throws a NullPointerException.
     */
    public void clean() {
        answerNum = null;
        isAnswer = false;
        info.clear();
        adoptInfo.clear();
    }

}
