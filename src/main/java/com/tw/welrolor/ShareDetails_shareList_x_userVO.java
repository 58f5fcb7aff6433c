/*
 * Holds an author's head portrait text, nickname and sex code as plain properties. An unset sex
 * reads as 0, which is the same value as male.
 */
package com.tw.welrolor;

/**
 * The author of a share or comment; sex 0 male, 1 female.
 */
public class ShareDetails_shareList_x_userVO {

	private String headPortrait;
	private String nickname;
	private int sex;

	public String getHeadPortrait() { return headPortrait; }
	public void setHeadPortrait(String headPortrait) { this.headPortrait = headPortrait; }
	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public int getSex() { return sex; }
	public void setSex(int sex) { this.sex = sex; }
}
