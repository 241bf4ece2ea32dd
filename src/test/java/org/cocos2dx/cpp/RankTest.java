/*
 * Checks Rank against the file-backed backend: open writes the given tables to a temporary JSON
 * file named by bmob.data, sets the player in bmob.user, and then builds the activity. Server
 * replies are posted to the main looper, so rows idles it before it reads the list. Rank ignores
 * taps that come within 500 ms of the last one, so the tests sleep between the clicks that must
 * count. The cases cover the weekly board, tab switching, overlapping replies, back, ad rows, no
 * network, a player without a row, an unreachable server and the Monday week start.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.yoyo.coolstar.R;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RankTest {
	private Rank rank;

	@After
	public void clearData() {
		// Without clearing, a later test that passes null data would still read the previous
		// test's file.
		System.clearProperty("bmob.data");
	}

	/** Rows p1 … pn scoring 1 … n, this week, then Old. */
	private static String board(int n) {
		String s = "";
		for (int i = 1; i <= n; i++) {
			s += "{\"nickname\":\"p" + i + "\",\"score\":" + i + "},";
		}
		// Only Old carries a past updatedAt, so it falls outside this week; the other rows are
		// stamped with the current time when they are read.
		return s + "{\"nickname\":\"Old\",\"score\":99,\"updatedAt\":\"2020-01-06 10:00:00\"}";
	}

	private void open(String data, String nickname) throws Exception {
		if (data != null) {
			File file = File.createTempFile("bmob", ".json");
			file.deleteOnExit();
			Files.write(file.toPath(), data.getBytes("UTF-8"));
			System.setProperty("bmob.data", file.getPath());
		}
		// This is set on every open because the current user is built from this property.
		System.setProperty("bmob.user", "{\"nickname\":\"" + nickname + "\"}");
		rank = Robolectric.buildActivity(Rank.class).setup().get();
	}

	private String[] rows() {
		shadowOf(getMainLooper()).idle();
		return RankLauncher.rows(rank.findViewById(R.id.list)).split("\n");
	}

	private TextView view(int id) {
		return rank.findViewById(id);
	}

	private void assertTabs(int topclass, int topall, String first) {
		assertEquals(rank.getColor(topclass), view(R.id.set_topclass).getCurrentTextColor());
		assertEquals(rank.getColor(topall), view(R.id.set_topall).getCurrentTextColor());
		assertEquals(first, rows()[0]);
	}

	@Test
	public void weeklyBoardOnOpen() throws Exception {
		open("{\"WeekRank\":[" + board(16) + "]}", "p10");
		// There are sixteen weekly rows, but only fifteen are shown, highest first, so p1 drops
		// out by the limit and Old drops out by date.
		assertEquals(15, rows().length);
		assertEquals("01. p16 16", rows()[0]);
		assertEquals("15. p2 2", rows()[14]);
		// The place counts this week's rows scoring at least as much, not Old's.
		assertEquals(rank.getString(R.string.nick) + "p10   " + rank.getString(R.string.top) + "7   "
				+ rank.getString(R.string.score) + "10", view(R.id.my_top).getText().toString());
		// By this point the reply has been handled and the loading dialog dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void allTimeBoardAndTabs() throws Exception {
		// The all-time table holds p1 to p13, Old at 99, and B and C tied at 80, so B's place is
		// 3: Old, B and C all score at least 80.
		open("{\"WeekRank\":[" + board(2) + "],\"AllRank\":[" + board(13)
				+ ",{\"nickname\":\"B\",\"score\":80},{\"nickname\":\"C\",\"score\":80}]}", "B");
		view(R.id.set_topall).performClick();
		// Within 500 ms of the last tap: ignored.
		view(R.id.set_topclass).performClick();
		// Only the first click counted, so all-time is selected, and Old, which is not filtered by
		// week there, leads.
		assertTabs(R.color.rank_normal, R.color.rank_pressed, "01. Old 99");
		assertEquals(15, rows().length);
		assertEquals("15. p2 2", rows()[14]);
		assertTrue(view(R.id.my_top).getText().toString().contains(rank.getString(R.string.top) + "3   "));
		// Two replies pending: the later one replaces the earlier.
		Thread.sleep(550);
		view(R.id.set_topall).performClick();
		Thread.sleep(550);
		view(R.id.set_topclass).performClick();
		// The weekly board lists only p2 and p1, since Old is outside this week.
		assertTabs(R.color.rank_pressed, R.color.rank_normal, "01. p2 2");
		assertEquals(2, rows().length);
	}

	@Test
	public void backFinishes() throws Exception {
		open("{}", "p1");
		view(R.id.set_back).performClick();
		assertTrue(rank.isFinishing());
	}

	@Test
	public void adControlRows() throws Exception {
		open("{\"AdControl\":[{\"adName\":\"banner\",\"showAd\":true},{\"adName\":\"splash\"}]}", "p1");
		final List<AdControl> ads = new ArrayList<AdControl>();
		// The anonymous subclass carries AdControl as its type argument, and that argument picks
		// the table to read.
		new BmobQuery<AdControl>().findObjects(rank, new FindListener<AdControl>() {
			@Override
			public void onSuccess(List<AdControl> rows) {
				ads.addAll(rows);
			}

			@Override
			public void onError(int code, String msg) {
			}
		});
		shadowOf(getMainLooper()).idle();
		assertEquals("banner", ads.get(0).getAdName());
		assertTrue(ads.get(0).getShowAd());
		assertEquals("splash", ads.get(1).getAdName());
		// A row without showAd maps to null rather than false.
		assertNull(ads.get(1).getShowAd());
	}

	@Test
	public void noNetwork() throws Exception {
		// With no active network, tishi4 is shown both on open and on the tab click, and no rows
		// load.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		open("{\"WeekRank\":[" + board(2) + "]}", "p1");
		assertEquals(rank.getString(R.string.tishi4), ShadowToast.getTextOfLatestToast());
		// An empty list still yields one element, because splitting an empty string gives a single
		// empty string.
		assertEquals("", rows()[0]);
		view(R.id.set_topall).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(rank.getString(R.string.tishi4), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playerWithoutRow() throws Exception {
		open("{\"WeekRank\":[" + board(2) + "]}", "Nobody");
		assertEquals(rank.getString(R.string.msginfo), view(R.id.my_top).getText().toString());
	}

	@Test
	public void serverUnreachable() throws Exception {
		// With no data file, the tables can't be read, so both the server-time request and the
		// all-time query fail, each with its own toast.
		open(null, "p1");
		assertEquals("获取服务器时间失败", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		view(R.id.set_topall).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取总榜数据失败"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void weekStartsOnMonday() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The Sunday that ends a week, late in the evening, and the Monday that starts it, just
		// after midnight, both map back to that same Monday.
		assertEquals("2026-12-14", SwitchTools.getWeek(f.parse("2026-12-20 23:30").getTime() / 1000));
		assertEquals("2026-12-14", SwitchTools.getWeek(f.parse("2026-12-14 00:30").getTime() / 1000));
	}
}
