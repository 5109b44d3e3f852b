/*
 * Lets the user choose videos from their own list and add them to the activity whose id comes in
 * extra "fid". Pages load on a pool thread into handler message 0. A tap toggles a video in
 * chosen, unless it is already entered, and the adapter's overridden getView paints chosen cells
 * orange. The add button sends the chosen ids through addpartvideo as one comma-joined string when
 * extra "type" is "party", otherwise through addfbhvideo as a list. Message 1 reports the outcome
 * and closes the screen on success.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.DataModel.bean.VideosLooked;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.values.color;
import com.selbemex.view.adapter.GridBySearchAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 向活动添加作品：extra "fid" 为活动 id；从我的视频中选择未参加的视频添加到活动
 */
public class Video_shenheActivity extends Activity {

	private Context context;
	private GridView shenheList;
	private TextView emptyText;
	private GridBySearchAdapter adapter;
	private List<Videoinfo> videos = new ArrayList<Videoinfo>();
	/**
	 * The entries of videos the user has selected; it is not cleared when pages reload.
	 */
	private List<Videoinfo> chosen = new ArrayList<Videoinfo>();
	private String headstr, fid, type;
	/**
	 * totalpage stays 0 until the first reply, so scrolling can't request page 2 early.
	 */
	private int currentpage = 1, pagesize = 10, totalpage = 0;
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_shenhe_l);
		context = this;
		fid = getIntent().getStringExtra("fid");
		type = getIntent().getStringExtra("type");
		Userinfo user = ((Commdata) getApplication()).getCurrentUser();
		headstr = user != null ? user.getHead() : null;
		shenheList = (GridView) findViewById(R.id.shenheList);
		emptyText = (TextView) findViewById(R.id.emptyText);
		findViewById(R.id.back).setOnClickListener(btnlis);
		findViewById(R.id.addBtn).setOnClickListener(btnlis);
		// 选中的视频以橙色底显示
		adapter = new GridBySearchAdapter(context, videos, "shenhe") {
			@Override
			public View getView(int postion, View convertView, ViewGroup parent) {
				View v = super.getView(postion, convertView, parent);
				// Membership is checked on every redraw, so notifyDataSetChanged is all that's
				// needed to refresh the highlight.
				v.setBackgroundColor(chosen.contains(videos.get(postion)) ? color.color_orange : Color.WHITE);
				return v;
			}
		};
		shenheList.setAdapter(adapter);
		shenheList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Videoinfo v = videos.get(position);
				if (isEnlist(v)) {
					Toast.makeText(context, "该视频已参加活动", Toast.LENGTH_SHORT).show();
				} else if (!chosen.remove(v)) {
					chosen.add(v);
				}
				adapter.notifyDataSetChanged();
			}
		});
		shenheList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				// The total > 0 check avoids a request while the grid is still empty.
				if (!loading && total > 0 && first + visible >= total && currentpage < totalpage) {
					requestPage(currentpage + 1);
				}
			}
		});
		requestPage(1);
	}

	private boolean isEnlist(Videoinfo v) {
		// An isok of "true" or "1" marks a video already entered, which can't be chosen.
		return "true".equals(v.getIsok()) || "1".equals(v.getIsok());
	}

	private void requestPage(final int page) {
		loading = true;
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				VideosLooked vl = UserService.addVideoByfbh("" + page, "" + pagesize, headstr);
				handler.sendMessage(handler.obtainMessage(0, page, 0, vl));
			}
		});
	}

	private View.OnClickListener btnlis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.addBtn:
				if (chosen.isEmpty()) {
					Toast.makeText(context, "请选择视频", Toast.LENGTH_SHORT).show();
					break;
				}
				final ArrayList<String> ids = new ArrayList<String>();
				for (Videoinfo c : chosen) {
					ids.add(c.getVideoid());
				}
				ThreadPoolUtils.execute(new Runnable() {
					@Override
					public void run() {
						// 已报名后从活动页添加（type=party）一次提交全部，报名后直接进入则逐个提交
						Boolean ok = "party".equals(type) ? UserService.addpartvideo(fid, TextUtils.join(",", ids), headstr)
								: UserService.addfbhvideo(fid, ids, headstr);
						handler.sendMessage(handler.obtainMessage(1, ok ? 1 : 0, 0));
					}
				});
				break;
			default:
				break;
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading = false;
				VideosLooked vl = (VideosLooked) msg.obj;
				if (vl != null) {
					if (msg.arg1 == 1) {
						// Page 1 replaces the grid; later pages append.
						videos.clear();
					}
					for (Videoinfo v : vl.getRecords()) {
						// The title is overwritten with an entered label, or cleared, before the
						// row is stored.
						v.setTitle(isEnlist(v) ? "已参加" : "");
						videos.add(v);
					}
					currentpage = msg.arg1;
					try {
						// Here the server's page count is used directly; if it can't be parsed, no
						// further pages are requested.
						totalpage = Integer.parseInt(vl.getTotalPage().trim());
					} catch (Exception e) {
						totalpage = currentpage;
					}
				}
				emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				if (msg.arg1 == 1) {
					Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
