/*
 * Shows three tabs (own uploads, watch history, favourites) over one paged grid. cuindex selects
 * which service call requestPage makes. Each reply carries its tab in arg2, so the handler drops
 * results that arrive after the user switched tabs. Tapping a video opens the player, adding the
 * saved progress for history. A long press on history or favourites asks for confirmation and then
 * deletes; the result comes back as message 1. The "more" view shows while a page loads.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.DataModel.bean.MessageInfo;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.DataModel.bean.VideosLooked;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.view.adapter.GridBySearchAdapter;
import com.selbemex.view.adapter.SearchTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的视频：我上传的视频、观看历史、我的收藏；长按历史或收藏删除
 */
public class VideosManageActivity extends Activity {

	private Context context;
	private GridView manageTabs, manageList;
	private TextView emptyText, more;
	private SearchTypeAdapter tabAdapter;
	private GridBySearchAdapter adapter;
	private List<Videoinfo> videos = new ArrayList<Videoinfo>();
	private String headstr;
	/** cuindex: 0 我的视频，1 观看历史，2 我的收藏 */
	private int cuindex = 0, currentpage = 1, pagesize = 10, totalpage = 0;
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videosmanage_l);
		context = this;
		Userinfo user = ((Commdata) getApplication()).getCurrentUser();
		headstr = user != null ? user.getHead() : null;
		manageTabs = (GridView) findViewById(R.id.manageTabs);
		manageList = (GridView) findViewById(R.id.manageList);
		emptyText = (TextView) findViewById(R.id.emptyText);
		more = (TextView) findViewById(R.id.more);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		List<MessageInfo> tabs = new ArrayList<MessageInfo>();
		for (String name : new String[] { "我的视频", "观看历史", "我的收藏" }) {
			MessageInfo m = new MessageInfo();
			m.setMsg(name);
			tabs.add(m);
		}
		tabAdapter = new SearchTypeAdapter(context, tabs, null);
		tabAdapter.setpos(cuindex);
		manageTabs.setAdapter(tabAdapter);
		manageTabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the current tab does nothing; switching clears the grid at once and
				// loads page 1 of the new tab.
				if (position != cuindex) {
					cuindex = position;
					tabAdapter.setpos(position);
					tabAdapter.notifyDataSetChanged();
					videos.clear();
					adapter.notifyDataSetChanged();
					requestPage(1);
				}
			}
		});
		adapter = new GridBySearchAdapter(context, videos, "attention");
		manageList.setAdapter(adapter);
		manageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Videoinfo v = videos.get(position);
				Intent intent = new Intent(context, playerActivity.class);
				intent.putExtra("vid_key", v.getVideoid());
				if (cuindex == 1) {
					// 从上次观看的进度继续
					intent.putExtra("v_pre", v.getJindu().replace("%", ""));
				}
				startActivity(intent);
			}
		});
		manageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (cuindex == 0) {
					// Returning false leaves the long press unhandled, so the own-videos tab
					// offers no delete.
					return false;
				}
				final Videoinfo v = videos.get(position);
				new AlertDialog.Builder(context).setMessage("确定删除该视频吗?")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								delete(v);
							}
						}).setNegativeButton("取消", null).show();
				return true;
			}
		});
		manageList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// 滚动到底部时加载下一页
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (!loading && total > 0 && first + visible >= total && currentpage < totalpage) {
					requestPage(currentpage + 1);
				}
			}
		});
		requestPage(1);
	}

	private void requestPage(final int page) {
		loading = true;
		more.setVisibility(View.VISIBLE);
		// The tab is captured at request time, so the handler can later compare it with cuindex.
		final int tab = cuindex;
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				VideosLooked vl;
				if (tab == 0) {
					// status 为空：不按审核状态筛选
					vl = UserService.myvideo("" + page, "" + pagesize, "", headstr);
				} else if (tab == 1) {
					vl = UserService.lookedvideos("" + page, "" + pagesize, headstr);
				} else {
					vl = UserService.mycollect("" + page, "" + pagesize, headstr);
				}
				// arg1 is the page and arg2 the tab the request was made for.
				handler.sendMessage(handler.obtainMessage(0, page, tab, vl));
			}
		});
	}

	private void delete(final Videoinfo v) {
		final int tab = cuindex;
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				// Tab 1 deletes from history; any other tab (in practice only 2, since tab 0
				// refuses the long press) deletes from favourites, both by v.getId().
				Boolean ok = tab == 1 ? UserService.delelookedvideo(v.getId(), headstr)
						: UserService.delecollect(v.getId(), headstr);
				// The deleted Videoinfo travels in obj, so the handler can remove that same
				// instance.
				handler.sendMessage(handler.obtainMessage(1, ok ? 1 : 0, tab, v));
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 一页视频；切换分类后旧分类的结果不再使用
				// A page for a tab the user has left is ignored, and the loading state is left as
				// it is.
				if (msg.arg2 != cuindex) {
					break;
				}
				loading = false;
				more.setVisibility(View.GONE);
				VideosLooked vl = (VideosLooked) msg.obj;
				// Page 1 clears the grid even when vl is null, so a failed first load shows the
				// empty text.
				if (msg.arg1 == 1) {
					videos.clear();
				}
				if (vl != null) {
					for (Videoinfo v : vl.getRecords()) {
						// The title shows the watched-to progress in history and the duration in
						// the other tabs.
						v.setTitle(cuindex == 1 ? "观看至" + v.getJindu() : v.getVideotimelength());
						videos.add(v);
					}
					currentpage = msg.arg1;
					try {
						int total = Integer.parseInt(vl.getTotalCount().trim());
						// Rounds up: a total of 0 gives 0 pages, and 11 gives 2.
						totalpage = total % pagesize > 0 ? total / pagesize + 1 : total / pagesize;
					} catch (Exception e) {
						totalpage = currentpage;
					}
				}
				emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case 1: // 删除结果
				if (msg.arg1 == 1) {
					// The row is removed only if the user is still on the tab the delete came
					// from; the success toast shows either way.
					if (msg.arg2 == cuindex) {
						videos.remove(msg.obj);
						emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
						adapter.notifyDataSetChanged();
					}
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
