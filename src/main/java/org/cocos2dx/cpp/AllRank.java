package org.cocos2dx.cpp;

import cn.bmob.v3.BmobObject;

/** A player's best score on the all-time board. */
public class AllRank extends BmobObject {
	private static final long serialVersionUID = 1L;
	private String nickname;
	private Integer score;

	public String getNickname() {
		return nickname;
	}

	public Integer getScore() {
		return score;
	}
}
