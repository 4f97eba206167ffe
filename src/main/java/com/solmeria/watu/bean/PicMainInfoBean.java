/*
 * Holds one picture entry from a list as strings: id, title, img, cuser, ctm, read count and image
 * count. Its equals treats two entries with the same non-empty id as equal, so two objects built
 * from the same id compare equal even when their other fields differ.
 */
package com.solmeria.watu.bean;

public class PicMainInfoBean extends BaseBean {
    private static final long serialVersionUID = -1598881256640045483L;

    private String id;

    private String title;

    private String img;

    private String cuser;

    private String ctm;

    private String readnum;

    private String img_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCuser() {
        return cuser;
    }

    public void setCuser(String cuser) {
        this.cuser = cuser;
    }

    public String getCtm() {
        return ctm;
    }

    public void setCtm(String ctm) {
        this.ctm = ctm;
    }

    public String getReadnum() {
        return readnum;
    }

    public void setReadnum(String readnum) {
        this.readnum = readnum;
    }

    public String getImg_num() {
        return img_num;
    }

    public void setImg_num(String img_num) {
        this.img_num = img_num;
    }

    @Override
    public String toString() {
        // The label reads "PictureInfo" rather than the class name.
        return "PictureInfo [id=" + id + ", title=" + title + ", img=" + img + ", cuser=" + cuser + ", ctm=" + ctm + ", readnum=" + readnum
                + ", img_num=" + img_num + "]";
    }


    /**
     * The argument must be a non-null PicMainInfoBean; a null or another type makes the cast or
     * the getId() call throw. When both ids are equal and not empty, the objects count as equal;
     * otherwise BaseBean's equals decides.
     */
    @Override
    public boolean equals(Object o) {
        PicMainInfoBean mainInfoBean = (PicMainInfoBean) o;
        // Only the argument's id is tested for null and empty. If this object's id is null,
        // equals(this.id) yields false and control reaches the BaseBean check. Example: ids "12"
        // and "12" return true here, while ids "" and "" skip to BaseBean.
        if (mainInfoBean.getId() != null) {
            if (!mainInfoBean.getId().isEmpty()) {
                if (mainInfoBean.getId().equals(this.id)) {
                    return true;
                }
            }
        }
        return super.equals(o);
    }


}
