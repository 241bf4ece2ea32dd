package org.cocos2dx.cpp;

import cn.bmob.v3.BmobUser;

/** The signed-in player, known on the boards by nickname. */
public class MyUser extends BmobUser {
	private static final long serialVersionUID = 1L;
	private String nickname;

	public String getNickname() {
		return nickname;
	}
}
