/*
 * Drives Rank under Robolectric from a system property: it builds and sets up the activity, then
 * clicks each view named in the comma-separated taps list. After the open and after each tap,
 * print drains the main looper so posted replies run, then writes the tabs, the player line, the
 * rows, any new toast and whether the activity is finishing. RankTest reuses rows.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yoyo.coolstar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: opens Rank, taps the view ids in the system property taps, prints each step. */
@RunWith(RobolectricTestRunner.class)
public class RankLauncher {

	@Test
	public void start() throws Exception {
		Rank rank = Robolectric.buildActivity(Rank.class).setup().get();
		print(rank, "open");
		// An unset property gives an empty string, and the empty entries left by doubled or
		// trailing commas are skipped.
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (!tap.isEmpty()) {
				// Rank ignores a tap within 500 ms of the last one.
				Thread.sleep(550);
				rank.findViewById(rank.getResources().getIdentifier(tap, "id", rank.getPackageName())).performClick();
				print(rank, "tap " + tap);
			}
		}
	}

	private static void print(Rank rank, String step) {
		// Runs the tasks posted to the main looper, such as server replies, before any view is
		// read.
		shadowOf(getMainLooper()).idle();
		System.out.println("== " + step);
		for (int id : new int[] { R.id.set_topclass, R.id.set_topall }) {
			TextView tab = rank.findViewById(id);
			System.out.print(tab.getText() + (tab.getCurrentTextColor() == rank.getColor(R.color.rank_pressed)
					? " [rank_pressed]  " : " [rank_normal]  "));
		}
		System.out.println("\nmy_top: " + ((TextView) rank.findViewById(R.id.my_top)).getText());
		System.out.print(rows(rank.findViewById(R.id.list)));
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			// Resetting means the next step prints only toasts shown after it.
			ShadowToast.reset();
		}
		System.out.println("finishing: " + rank.isFinishing());
	}

	/** Each row as badge number, name and score, a line each. */
	static String rows(ListView list) {
		String s = "";
		// The adapter check makes a list that has no adapter print nothing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The badge is known by the resource it was created from; from its seventh character
			// on, the entry name is the place RankTest reads, such as 01.
			int badge = shadowOf(((ImageView) row.findViewById(R.id.number)).getDrawable()).getCreatedFromResId();
			s += list.getResources().getResourceEntryName(badge).substring(6) + ". "
					+ ((TextView) row.findViewById(R.id.name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.score)).getText() + "\n";
		}
		return s;
	}
}
