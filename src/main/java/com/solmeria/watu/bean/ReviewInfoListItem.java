/*
 * One review in a list: id, comment text, creation time, creator URL, nickname, floor and
 * parentFloor, all kept as strings.
 */
package com.solmeria.watu.bean;

public class ReviewInfoListItem extends BaseBean {

    private static final long serialVersionUID = -7370308195263178150L;

    private String id;

    private String com;

    private String creatTime;

    private String creatorUrl;

    private String nick;

    private String floor;

    /**
     * Defaults to "0", so an item read before setParentFloor gets "0" instead of null. floor
     * itself has no default and stays null until set.
     */
    private String parentFloor = "0";

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCom() {
        return com;
    }

    public void setCom(String com) {
        this.com = com;
    }

    public String getCreatorUrl() {
        return creatorUrl;
    }

    public void setCreatorUrl(String creatorUrl) {
        this.creatorUrl = creatorUrl;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getParentFloor() {
        return parentFloor;
    }

    public void setParentFloor(String parentFloor) {
        this.parentFloor = parentFloor;
    }

    @Override
    public String toString() {
        // Prints creatTime, id, com, creatorUrl and nick; floor and parentFloor are left out of
        // the output.
        return "ReviewInfoListItem [creatTime=" + creatTime + ", id=" + id + ", com=" + com + ", creatorUrl=" + creatorUrl + ", nick=" + nick + "]";
    }

}
