// Stand-in for Bmob's sign-in: the user is the JSON in system property bmob.user, if set.
package cn.bmob.v3;

import android.content.Context;

import com.google.gson.Gson;

public class BmobUser extends BmobObject {

	public static <T> T getCurrentUser(Context context, Class<T> cls) {
		String user = System.getProperty("bmob.user");
		return user == null ? null : new Gson().fromJson(user, cls);
	}
}
