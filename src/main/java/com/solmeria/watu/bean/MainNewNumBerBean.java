/*
 * Shared holder of three counts kept as strings plus a flag, reached through getInstance.
 */
package com.solmeria.watu.bean;

/**
 * 
 * @ClassName:MainNewNumBerBean
 */
public class MainNewNumBerBean {
	
	public static MainNewNumBerBean instance;
	
	private String zNum = "0";
	private String dNum = "0";
	private String qNum = "0";
	private boolean isTag = false;
	
	public static MainNewNumBerBean getInstance() {
		if (instance==null) {
			instance = new MainNewNumBerBean();
		}
		return instance;
	}

	
	/**
	 * Parses zNum and caps it at 99 for display: "150" gives "99" and "7" gives "7"; text that is
	 * not an int throws NumberFormatException.
	 */
	public String getzNum() {
		int i = 0;
		i = Integer.parseInt(zNum);
		if (i > 99) {
			i=99;
		}
		
		return i+"";
	}

	public void setzNum(String zNum) {
		this.zNum = zNum;
	}

	/**
	 * Same cap at 99 as getzNum, applied to dNum.
	 */
	public String getdNum() {
		int i = 0;
		i = Integer.parseInt(dNum);
		if (i > 99) {
			i = 99;
		}
		return i+"";
	}

	public void setdNum(String dNum) {
		this.dNum = dNum;
	}

	/**
	 * Unlike the other two counts, returned as stored with no cap.
	 */
	public String getqNum() {
		return qNum;
	}

	public void setqNum(String qNum) {
		this.qNum = qNum;
	}

	public boolean isTag() {
		return isTag;
	}

	public void setTag(boolean isTag) {
		this.isTag = isTag;
	}

}
