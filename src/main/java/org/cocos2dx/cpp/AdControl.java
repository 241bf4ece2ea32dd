/*
 * Bmob cloud data object holding an ad name and a show flag; both fields stay null until set or
 * loaded.
 */
package org.cocos2dx.cpp;

import cn.bmob.v3.BmobObject;

public class AdControl extends BmobObject {
	private static final long serialVersionUID = 1L;
	private String adName;
	private Boolean showAd;

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public Boolean getShowAd() {
		return showAd;
	}

	public void setShowAd(Boolean showAd) {
		this.showAd = showAd;
	}
}
