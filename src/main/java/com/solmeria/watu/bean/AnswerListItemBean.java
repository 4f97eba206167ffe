package com.solmeria.watu.bean;

/**
 * 
 * @ClassName:AnswerListItemBean
 * @Description: 回答列表item
 */
public class AnswerListItemBean {
	
	/**回答内容*/
	public String answer;
	/**图片地址*/
	public String answerImg;
	/**小图地址*/
	public String smallImg;
	/**链接地址*/
	public String link;
	/**是否是赞 1是赞 0不是赞*/
	public String status = "0"; 
	/**回答用户Id*/
	public String userId;
	/**回答用户昵称*/
	public String userNick;
	/**回答用户头像地址*/
	public String userAvatar;
	/**回答时间*/
	public String ctm;
	/**赞 数量*/
	public String agreeNum;
	
	/**
	 * Kept as a string like the other ids, with no default, so it stays null until set.
	 */
	public String answerId;

}
