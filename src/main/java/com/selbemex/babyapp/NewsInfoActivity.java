/*
 * Shows one group of messages as a paged list and lets the user check rows and delete them.
 * onCreate reads the group id and name from the launching intent, wires the buttons and the
 * adapter, then calls requestPage(1). requestPage fetches a page on a pool thread and posts it to
 * the handler as message 0, with the page number in arg1. The scroll listener asks for the next
 * page when the last row shows, no load is pending and currentpage is below totalpage. Delete runs
 * on a pool thread and reports through message 2; on success the list reloads from page one.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.DataModel.bean.VideosLooked;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.view.adapter.ListItemClickHelp;
import com.selbemex.view.adapter.NesAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息分组详情：extra "type" 为分组 id，"name" 为分组名；分页显示，编辑模式下勾选删除
 */
public class NewsInfoActivity extends Activity {

	private Context context;
	private ListView newsList;
	private TextView editBtn, emptyText;
	private Button delBtn;
	private View footer;
	private NesAdapter adapter;
	private List<Videoinfo> news = new ArrayList<Videoinfo>();
	private Userinfo user;
	private String headstr, groupId;
	/**
	 * currentpage is the last page merged into news, and totalpage comes from the server's total
	 * count; totalpage stays 0 until the first reply, so no scroll-triggered load can start before
	 * page one arrives.
	 */
	private int currentpage = 1, pagesize = 10, totalpage = 0;
	/**
	 * loading blocks a second page request while one is pending; editing tracks whether checkboxes
	 * and the delete button are shown.
	 */
	private boolean loading = false, editing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsinfo_l);
		context = this;
		groupId = getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.nameText)).setText(getIntent().getStringExtra("name"));
		user = ((Commdata) getApplication()).getCurrentUser();
		headstr = user != null ? user.getHead() : null;
		newsList = (ListView) findViewById(R.id.newsList);
		editBtn = (TextView) findViewById(R.id.editBtn);
		emptyText = (TextView) findViewById(R.id.emptyText);
		delBtn = (Button) findViewById(R.id.delBtn);
		findViewById(R.id.back).setOnClickListener(btnlis);
		editBtn.setOnClickListener(btnlis);
		delBtn.setOnClickListener(btnlis);
		footer = View.inflate(context, R.layout.footmore, null);
		// The footer is added before setAdapter, which older ListView versions require; the
		// handler removes it once the last page is in.
		newsList.addFooterView(footer);
		adapter = new NesAdapter(context, news, user, "news", itemClick);
		newsList.setAdapter(adapter);
		newsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// 滚动到底部时加载下一页
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// total includes the footer row, so this fires once the footer (the end of the
				// list) scrolls into view.
				if (!loading && first + visible >= total && currentpage < totalpage) {
					requestPage(currentpage + 1);
				}
			}
		});
		requestPage(1);
	}

	private void requestPage(final int page) {
		// Set before the worker starts, so scroll events that arrive in between don't queue the
		// same page twice.
		loading = true;
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				VideosLooked vl = UserService.getnewBygroupid(headstr, groupId, "" + page, "" + pagesize);
				// vl may be null; the handler then keeps the list and drops the footer.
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
			case R.id.editBtn:
				editing = !editing;
				// Every check is reset on both entering and leaving edit mode, so old selections
				// never carry over.
				adapter.configCheckMap(false);
				adapter.hideCheckBoxes(!editing);
				adapter.notifyDataSetChanged();
				editBtn.setText(editing ? "完成" : "编辑");
				delBtn.setVisibility(editing ? View.VISIBLE : View.GONE);
				break;
			case R.id.delBtn:
				final String ids = adapter.getchecked();
				// A blank id string means no row is checked, so no request is sent.
				if (Stringcommon.isblank(ids)) {
					Toast.makeText(context, "请选择要删除的消息", Toast.LENGTH_SHORT).show();
					break;
				}
				ThreadPoolUtils.execute(new Runnable() {
					@Override
					public void run() {
						// arg1 is 1 when the service reports success and 0 otherwise.
						handler.sendMessage(handler.obtainMessage(2, UserService.delenews(ids, headstr) ? 1 : 0, 0));
					}
				});
				break;
			default:
				break;
			}
		}
	};

	// 头像、名字打开发送者主页；标题打开目标（视频或活动）
	private ListItemClickHelp itemClick = new ListItemClickHelp() {
		@Override
		public void onClick(View item, View widget, int position, int which) {
			Videoinfo v = news.get(position);
			Intent intent = null;
			// which is the id of the tapped widget: the title opens the target; any other widget
			// opens the sender's page, but only if the sender id isn't blank.
			if (which == R.id.videotext) {
				if ("video".equals(v.getSupport())) {
					intent = new Intent(context, playerActivity.class);
					// The target id is read from the isok field and passed as the player's
					// vid_key.
					intent.putExtra("vid_key", v.getIsok());
				} else if ("conference".equals(v.getSupport())) {
					intent = new Intent(context, partyActivity.class);
					intent.putExtra("pid_key", v.getIsok());
				}
			} else if (Stringcommon.isNotblank(v.getUser().getId())) {
				intent = new Intent(context, personalPage.class);
				intent.putExtra("_pid", v.getUser().getId());
			}
			// Any support value other than video or conference leaves intent null, so the tap does
			// nothing.
			if (intent != null) {
				startActivity(intent);
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 一页消息
				loading = false;
				VideosLooked vl = (VideosLooked) msg.obj;
				if (vl != null) {
					// Page 1 replaces the list; this covers both the first load and the reload
					// after a delete.
					if (msg.arg1 == 1) {
						news.clear();
					}
					news.addAll(vl.getRecords());
					currentpage = msg.arg1;
					try {
						int total = Integer.parseInt(vl.getTotalCount().trim());
						// Rounds up: a total of 23 gives 23 / 10 + 1 = 3 pages, while 20 gives
						// exactly 2. If the count can't be parsed, totalpage equals currentpage
						// and no further pages are requested.
						totalpage = total % pagesize > 0 ? total / pagesize + 1 : total / pagesize;
					} catch (Exception e) {
						totalpage = currentpage;
					}
					// 第一页重置勾选记录，后续页的新位置记为未勾选
					if (msg.arg1 == 1) {
						adapter.configCheckMap(false);
					} else {
						// The check map is keyed by position, so appended rows get false while
						// checks on earlier rows are kept.
						for (int i = 0; i < news.size(); i++) {
							if (adapter.getCheckMap().get(i) == null) {
								adapter.getCheckMap().put(i, false);
							}
						}
					}
				}
				// The footer goes when a request fails or the last page is in; the count check
				// stops a second removal.
				if ((vl == null || currentpage >= totalpage) && newsList.getFooterViewsCount() > 0) {
					newsList.removeFooterView(footer);
				}
				emptyText.setVisibility(news.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case 2: // 删除结果
				if (msg.arg1 == 1) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					// The delete button is only visible while editing, so this click leaves edit
					// mode and clears the checks.
					editBtn.performClick();
					if (newsList.getFooterViewsCount() == 0) {
						// The reload may have several pages again, so the footer removed after the
						// last page is restored.
						newsList.addFooterView(footer);
					}
					requestPage(1);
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
