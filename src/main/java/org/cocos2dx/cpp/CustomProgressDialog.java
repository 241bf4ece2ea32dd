/*
 * Keeps at most one loading dialog in a static field; showing first dismisses any open one, and
 * hiding clears the field so repeated hides do nothing.
 */
package org.cocos2dx.cpp;

import android.app.ProgressDialog;
import android.content.Context;

/** The one loading dialog, shown while a board loads. */
public class CustomProgressDialog {
	private static ProgressDialog dialog;

	public static void showProgressDialog(Context context, String message) {
		hideProgressDialog();
		dialog = ProgressDialog.show(context, null, message);
	}

	public static void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
