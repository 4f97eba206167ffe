/*
 * Collects registration form values (usermail, regname, pwd and rpwd) in one shared object from
 * getInstance().
 */
package com.solmeria.watu.bean;

public class RegistInfoBean {

    private static RegistInfoBean instance;

    private String usermail;

    private String regname;

    private String pwd;

    private String rpwd;

    /**
     * Returns the same object until clean() clears the reference; after that, the next call builds
     * a fresh one.
     */
    public static RegistInfoBean getInstance() {
        if (instance == null) {
            instance = new RegistInfoBean();
        }
        return instance;
    }

    public String getUsermail() {
        return usermail;
    }

    public void setUsermail(String usermail) {
        this.usermail = usermail;
    }

    public String getRegname() {
        return regname;
    }

    public void setRegname(String regname) {
        this.regname = regname;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getRpwd() {
        return rpwd;
    }

    public void setRpwd(String rpwd) {
        this.rpwd = rpwd;
    }

    /**
     * Drops only the shared reference, so the next getInstance() returns a new empty object. This
     * object's fields keep their values for any caller still holding it.
     */
    public void clean() {
        instance = null;
    }

    @Override
    public String toString() {
        return "RegistInfoBean [usermail=" + usermail + ", regname=" + regname + ", pwd=" + pwd + ", rpwd=" + rpwd + "]";
    }

}
