/*
 * Serializable holder of three user strings whose toString prints all three.
 */
package com.solmeria.watu.bean;

/**
 * 
 * ClassName:LikeUserInfoBean
 * @Description: 点赞用户信息
 */
public class LikeUserInfoBean extends BaseBean{
	public String cuser;//当前用户
	public String cuserImg;//当前用户头像
	public String creatUser;//创作者

	@Override
	public String toString() {
		return "LikeUserInfoBean [cuser=" + cuser + ", cuserImg=" + cuserImg
				+ ", creatUser=" + creatUser + "]";
	}
	
	
}
