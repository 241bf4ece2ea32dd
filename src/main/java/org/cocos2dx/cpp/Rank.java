/*
 * Activity showing a leaderboard of up to 15 players from the Bmob cloud, switchable between a
 * weekly board and an all-time board, plus a line with the current user's own place. Each load
 * checks the network, shows a progress dialog, then sends asynchronous queries whose callbacks
 * refill the shared listItem list and install a fresh ItemAdapter. The weekly load first asks for
 * the server time, so the week's start comes from the server rather than the device clock. The
 * user's place comes from a second query chain: find their row by nickname, then count the rows
 * scoring at least as much.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetServerTimeListener;

import com.yoyo.coolstar.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Rank extends Activity {
	private ListView list;
	private TextView back;
	private TextView topclass;
	private TextView topall;
	private TextView my_top;
	private TextView upload;
	/**
	 * Rows for the list, each a map with "score" and "name" keys read by ItemAdapter.getView; the
	 * map built by getWeekData also has a "time" key.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	/**
	 * Indexed by row position in getView, so there is one badge per place; the 15 entries match
	 * the query limit of 15, keeping the position in range.
	 */
	private int[] img = { R.drawable.number01, R.drawable.number02,
			R.drawable.number03, R.drawable.number04, R.drawable.number05,
			R.drawable.number06, R.drawable.number07, R.drawable.number08,
			R.drawable.number09, R.drawable.number10, R.drawable.number11,
			R.drawable.number12, R.drawable.number13, R.drawable.number14,
			R.drawable.number15 };
	/**
	 * Time of the last accepted click; starting at 0 means the first click is always accepted.
	 */
	private long lastClickTime = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rank);
		// 初始化控件相关
		list = findViewById(R.id.list);
		back = findViewById(R.id.set_back);
		topclass = findViewById(R.id.set_topclass);
		topall = findViewById(R.id.set_topall);
		my_top = findViewById(R.id.my_top);
		// The weekly board is loaded when the screen opens.
		getWeekData();
		topclass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 获取服务器时间后，获取列表数据
				if (!isFastClick()) {
					getWeekData();
					topclass.setTextColor(getResources().getColor(R.color.rank_pressed));
					topall.setTextColor(getResources().getColor(R.color.rank_normal));
				}
			}
		});
		topall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isFastClick()) {
					getAllData();
					topclass.setTextColor(getResources().getColor(R.color.rank_normal));
					topall.setTextColor(getResources().getColor(R.color.rank_pressed));
				}
			}
		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Rank.this.finish();
			}
		});
	}
	
	/**
	 * Returns true when less than 500 ms have passed since the last accepted click, and only
	 * accepted clicks move lastClickTime. Example: clicks at 1000, 1300 and 1600 ms give false,
	 * true, false, since 1300 is only 300 ms after 1000, while 1600 is 600 ms after it.
	 */
	public synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();   
		if ( time - lastClickTime < 500) {   
			return true;   
		}   
		lastClickTime = time;   
		return false;   
		}
	
	
	/**
	 * Loads the all-time board and the user's all-time place; the progress dialog is hidden only
	 * by the board query's callbacks, not by the place query.
	 */
	private void getAllData() {
		if(SwitchTools.isNetworkConnected(Rank.this)){
			CustomProgressDialog.showProgressDialog(Rank.this, getApplicationContext().getString(R.string.loading));
		// Cleared again by the reply, so a later reply replaces an earlier one.
		listItem.clear();
		BmobQuery<AllRank> query = new BmobQuery<AllRank>();
		// A leading minus sorts by score in descending order, so the first 15 rows are the top
		// scores.
		query.order("-score");
		query.setLimit(15);
		query.findObjects(Rank.this, new FindListener<AllRank>() {

			@Override
			public void onSuccess(List<AllRank> rows) {
				listItem.clear();
				for (AllRank all : rows) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("score", all.getScore());
					map.put("name", all.getNickname());
					listItem.add(map);
				}
				// A new adapter is set on each reply, so the list redraws from the refilled
				// listItem.
				list.setAdapter(new ItemAdapter());
				CustomProgressDialog.hideProgressDialog();
			}

			@Override
			public void onError(int code, String msg) {
				Toast.makeText(getApplicationContext(), "获取总榜数据失败" + msg, Toast.LENGTH_SHORT)
						.show();
				CustomProgressDialog.hideProgressDialog();
			}
		});
		// The user's own row is matched by nickname, not by user id.
		MyUser myUser = BmobUser.getCurrentUser(Rank.this, MyUser.class);
		final String nickname = myUser.getNickname();
		BmobQuery<AllRank> ar = new BmobQuery<AllRank>();
		ar.addWhereEqualTo("nickname", nickname);
		ar.findObjects(Rank.this, new FindListener<AllRank>() {
			// Keeps the score of the last row returned; it stays null when the nickname has no
			// row, which leads to the msginfo text.
			private Integer score;

			@Override
			public void onError(int arg0, String arg1) {
				my_top.setText(getApplicationContext().getString(R.string.msginfo));
			}

			@Override
			public void onSuccess(List<AllRank> rows) {
				for (AllRank allRank : rows) {
					score = allRank.getScore();
				}
				if (score!=null) {
					BmobQuery<AllRank> quy = new BmobQuery<AllRank>();
					// The count includes the user's own row and any ties. Example: with scores 90,
					// 80 and 80, a player on 80 gets count 3, the lowest tied place.
					quy.addWhereGreaterThanOrEqualTo("score", score);
					quy.count(getApplicationContext(), AllRank.class,
							new CountListener() {
								@Override
								public void onSuccess(int count) {
									my_top.setText(getApplicationContext().getString(R.string.nick)
											+ nickname + "   "+getApplicationContext().getString(R.string.top)
											+ count + "   "+getApplicationContext().getString(R.string.score)+score);
								}

								@Override
								public void onFailure(int arg0, String arg1) {
									my_top.setText(getApplicationContext().getString(R.string.msginfo));
								}
							});
				} else {
					my_top.setText(getApplicationContext().getString(R.string.msginfo));
				}

			}
		});
		}else{
			Toast.makeText(getApplicationContext(), "网络连接不可用，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads the weekly board and the user's weekly place, both limited to rows updated after a
	 * week-start date derived from the server time.
	 */
	private void getWeekData() {
		if(SwitchTools.isNetworkConnected(Rank.this)){
	         CustomProgressDialog.showProgressDialog(Rank.this, getApplicationContext().getString(R.string.loading));
		listItem.clear();
		Bmob.getServerTime(Rank.this, new GetServerTimeListener() {

			@Override
			public void onSuccess(long time) {
				// The returned string is parsed below as yyyy-MM-dd, so it must keep that pattern.
				String dateString = SwitchTools.getWeek(time);
				BmobQuery<WeekRank> query = new BmobQuery<WeekRank>();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = null;
				try {
					date = sdf.parse(dateString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Only rows updated after the week-start date count toward the weekly board.
				query.addWhereGreaterThan("updatedAt", new BmobDate(date));
				query.setLimit(15);
				query.order("-score");
				query.findObjects(Rank.this, new FindListener<WeekRank>() {

					@Override
					public void onError(int code, String msg) {
						Toast.makeText(getApplicationContext(),
								"获取周榜数据失败" + msg, Toast.LENGTH_SHORT).show();
						CustomProgressDialog.hideProgressDialog();
					}

					@Override
					public void onSuccess(List<WeekRank> rows) {
						listItem.clear();
						for (WeekRank week : rows) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("score", week.getScore());
							map.put("name", week.getNickname());
							// Keeps the first ten characters of the update timestamp.
							map.put("time", week.getUpdatedAt().substring(0, 10));
							listItem.add(map);
						}
						list.setAdapter(new ItemAdapter());
						CustomProgressDialog.hideProgressDialog();
					}
				});
				MyUser myUser = BmobUser.getCurrentUser(Rank.this, MyUser.class);
				final String nickname = myUser.getNickname();
				// date is assigned inside the try block, so it is not effectively final and the
				// inner listener cannot capture it; this final copy is used instead.
				final Date weekStart = date;
				BmobQuery<WeekRank> quy = new BmobQuery<WeekRank>();
				// Uses the same week filter as the board, so the user's weekly score comes from
				// this week's rows only.
				quy.addWhereGreaterThan("updatedAt", new BmobDate(date));
				quy.addWhereEqualTo("nickname", nickname);
				quy.findObjects(Rank.this, new FindListener<WeekRank>() {
					private Integer score;

					@Override
					public void onError(int arg0, String arg1) {
						my_top.setText(getApplicationContext().getString(R.string.msginfo));
					}

					@Override
					public void onSuccess(List<WeekRank> rows) {
						for (WeekRank week : rows) {
							score = week.getScore();
						}
						if (score!=null) {
							BmobQuery<WeekRank> q = new BmobQuery<WeekRank>();
							// Counts this week's rows scoring at least this much. Ties share the
							// lowest place.
							q.addWhereGreaterThan("updatedAt", new BmobDate(weekStart));
							q.addWhereGreaterThanOrEqualTo("score", score);
							q.count(getApplicationContext(), WeekRank.class, new CountListener() {
								@Override
								public void onSuccess(int count) {
									my_top.setText(getApplicationContext().getString(R.string.nick)
											+ nickname + "   "+getApplicationContext().getString(R.string.top)
											+ count + "   "+getApplicationContext().getString(R.string.score)+score);
								}

								@Override
								public void onFailure(int arg0, String arg1) {
									my_top.setText(getApplicationContext().getString(R.string.msginfo));
								}
							});
						}else {
							my_top.setText(getApplicationContext().getString(R.string.msginfo));
						}
					}
				});
			}

			@Override
			public void onFailure(int arg0, String arg1) {
				// The time request failed, so no queries were sent and the dialog is hidden here.
				Toast.makeText(getApplicationContext(), "获取服务器时间失败", Toast.LENGTH_SHORT).show();
				CustomProgressDialog.hideProgressDialog();
			}
		});
		}else{
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.tishi4), Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * Serves listItem to the ListView, with the row position also used as the place badge index.
	 */
	class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// A new row view is inflated only when there is none to reuse; its child views are
			// looked up once and kept in a ViewHolder stored as the view's tag.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.list_item, parent, false);
				holder = new ViewHolder();
				holder.score = view.findViewById(R.id.score);
				holder.name = view.findViewById(R.id.name);
				holder.top = view.findViewById(R.id.number);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag(); // 把缓冲中存储的convertView位置复用
			}
			// Every map must hold non-null "score" and "name" values, since toString is called on
			// both.
			holder.score.setText(listItem.get(position).get("score").toString());
			holder.name.setText(listItem.get(position).get("name").toString());
			holder.top.setImageResource(img[position]);
			return view;
		}

		/**
		 * Caches a row's child views so reused rows skip the findViewById lookups.
		 */
		private class ViewHolder {
			TextView score;
			TextView name;
			ImageView top;
		}
	}
}
