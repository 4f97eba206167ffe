/*
 * Keeps QQ account data (name, uid, token and avatar) in one shared object returned by
 * getInstance(). Callers fill it through setters and call clean() to wipe all four values.
 */
package com.solmeria.watu.bean;

public class QQInfoBean {

    private static QQInfoBean instance;

    /**
     * Starts as "", but clean() sets it to null, so after a clean getQqName() returns null rather
     * than "".
     */
    private String qqName = "";

    private String qqUid;

    private String qqToken;

    private String qqAvatar;

    public static QQInfoBean getInstance() {
        if (instance == null) {
            instance = new QQInfoBean();
        }
        return instance;
    }

    public String getQqName() {
        return qqName;
    }

    public void setQqName(String qqName) {
        this.qqName = qqName;
    }

    public String getQqUid() {
        return qqUid;
    }

    public void setQqUid(String qqUid) {
        this.qqUid = qqUid;
    }

    public String getQqToken() {
        return qqToken;
    }

    public void setQqToken(String qqToken) {
        this.qqToken = qqToken;
    }

    public String getQqAvatar() {
        return qqAvatar;
    }

    public void setQqAvatar(String qqAvatar) {
        this.qqAvatar = qqAvatar;
    }

    public void clean() {
        qqName = null;
        qqUid = null;
        qqToken = null;
        qqAvatar = null;
    }

}
