package org.cocos2dx.cpp;

import cn.bmob.v3.BmobObject;

/** A player's best score on the weekly board. */
public class WeekRank extends BmobObject {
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
