/*
 * Keeps one shared record of whether the current question has been answered, together with its
 * answer items, reached through getInstance and reset with clean.
 */
package com.solmeria.watu.bean;

import java.util.ArrayList;

/**
 * 
 * @ClassName:AnswerInfoBean
 * @Description: 回答的信息
 */
public class AnswerInfoBean {
	
	private static AnswerInfoBean instance;
	
	/**是否回答 */
	private boolean isAnswer = false; 
	/**列表信息*/
	private ArrayList<AnswerListItemBean> info = new ArrayList<AnswerListItemBean>();
	
	public static AnswerInfoBean getInstance(){
		if(instance == null) {
			instance = new AnswerInfoBean();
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
	
	/**
	 * Empties the held list in place, so a list handed to setInfo is emptied as well.
	 */
	public void clean(){
		isAnswer = false;
		info.clear();
	}

}
