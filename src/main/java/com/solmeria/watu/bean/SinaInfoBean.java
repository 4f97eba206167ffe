/*
 * Keeps Sina account data (name, uid, token and avatar) in one shared object from getInstance().
 * Setters fill it, clean() wipes all four values, and toString prints every value.
 */
package com.solmeria.watu.bean;

public class SinaInfoBean {

    private static SinaInfoBean instance;

    /**
     * Starts as "", but clean() sets it to null, so getSinaName() after a clean returns null, not
     * "".
     */
    private String sinaName = "";

    private String sinaUid;

    private String sinaToken;

    private String sinaAvatar;

    public static SinaInfoBean getInstance() {
        if (instance == null) {
            instance = new SinaInfoBean();
        }
        return instance;
    }

    public String getSinaName() {
        return sinaName;
    }

    public void setSinaName(String sinaName) {
        this.sinaName = sinaName;
    }

    public String getSinaUid() {
        return sinaUid;
    }

    public void setSinaUid(String sinaUid) {
        this.sinaUid = sinaUid;
    }

    public String getSinaToken() {
        return sinaToken;
    }

    public void setSinaToken(String sinaToken) {
        this.sinaToken = sinaToken;
    }

    public String getSinaAvatar() {
        return sinaAvatar;
    }

    public void setSinaAvatar(String sinaAvatar) {
        this.sinaAvatar = sinaAvatar;
    }

    @Override
    public String toString() {
        return "SinaInfoBean [sinaName=" + sinaName + ", sinaUid=" + sinaUid + ", sinaToken=" + sinaToken + ", sinaAvatar=" + sinaAvatar + "]";
    }

    /**
     * Clears the fields of the shared object itself, so every holder of the instance sees the
     * nulls; the instance stays in place.
     */
    public void clean() {
        sinaName = null;
        sinaUid = null;
        sinaToken = null;
        sinaAvatar = null;
    }
}
