/*
 * Shows a full-screen popup list of one resource's comments, participants or videos, loaded ten
 * rows a page. The constructor wires the views and calls reload; load runs the matching
 * UserService request on ThreadPoolUtils and posts the result to handler, which runs on the thread
 * that built the window and is the only place that changes the list state. The finish flag keeps
 * one page request in flight at a time, and scrolling to the last row asks for the next page. Row
 * taps go through itemclick, which updates the row at once and sends the like or follow request in
 * the background.
 */
package com.selbemex.Common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.DataModel.bean.VideosLooked;
import com.selbemex.babyapp.LoginActivity;
import com.selbemex.babyapp.R;
import com.selbemex.babyapp.personalPage;
import com.selbemex.babyapp.playerActivity;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;
import com.selbemex.view.adapter.CommentAdapter;
import com.selbemex.view.adapter.FansAdapter;
import com.selbemex.view.adapter.ListItemClickHelp;
import com.selbemex.view.adapter.VideosAdapter;

import java.util.List;

/**
 * Bottom popup with one paged list of a resource: "pl" its comments (kind = commentType, with a
 * box to post one), "fs" the party's participants, "sp" the party's videos. Handler what codes:
 * 0 first page, 1 next page, 2 post result.
 */
public class WTBWindow extends PopupWindow {

	/**
	 * Current user; sendComment and itemclick treat null or a blank name as logged out.
	 */
	public Userinfo user;
	/**
	 * Passport sent with every request; taken from user in the constructor and read afresh by each
	 * load and post.
	 */
	public String headstr = "";
	private Context context;
	/**
	 * type selects the list ("pl", "fs" or "sp") and id is the resource whose rows are listed.
	 */
	private String type, id;
	/**
	 * Passed as given to the comment, post and like requests.
	 */
	private int kind;
	private View mMenuView, footer;
	private ListView listView;
	private TextView titleText, nulldata;
	private EditText ping;
	/**
	 * Rows shown by the adapter; next pages are appended to this same list, so it stays null until
	 * a first page arrives with records.
	 */
	private List<Videoinfo> videos;
	private BaseAdapter adapter;
	/**
	 * currentpage is the last page loaded; totalpage comes from the first page's total count.
	 */
	private int currentpage = 1, totalpage = 0;
	private final int pagesize = 10;
	/**
	 * False while a page request is in flight, so scrolling cannot start a second one.
	 */
	private boolean finish = true;

	@SuppressLint("InflateParams")
	public WTBWindow(Context context, Userinfo user, String type, String id, int kind) {
		super(context);
		this.context = context;
		this.user = user;
		this.type = type;
		this.id = id;
		this.kind = kind;
		if (user != null) {
			headstr = user.getHead();
		}
		mMenuView = LayoutInflater.from(context).inflate(R.layout.wtb_window, null);
		footer = LayoutInflater.from(context).inflate(R.layout.footmore, null);
		titleText = (TextView) mMenuView.findViewById(R.id.wtb_title);
		nulldata = (TextView) mMenuView.findViewById(R.id.wtb_null);
		listView = (ListView) mMenuView.findViewById(R.id.wtb_list);
		ping = (EditText) mMenuView.findViewById(R.id.wtb_ping);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		mMenuView.findViewById(R.id.wtb_top).setOnClickListener(close);
		mMenuView.findViewById(R.id.wtb_close).setOnClickListener(close);
		if (type.equals("pl")) {
			mMenuView.findViewById(R.id.wtb_bar).setVisibility(View.VISIBLE);
			mMenuView.findViewById(R.id.wtb_send).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendComment();
				}
			});
		}
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// The last row is visible, more pages remain, nothing is loading and a first page
				// has arrived.
				if (first + visible == total && currentpage < totalpage && finish && videos != null) {
					load(currentpage + 1);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
				// The position check skips the loading footer, which sits after the last record.
				if (WTBWindow.this.type.equals("sp") && i < videos.size()) {
					Intent intent = new Intent(WTBWindow.this.context, playerActivity.class);
					intent.putExtra("vid_key", videos.get(i).getVideoid());
					WTBWindow.this.context.startActivity(intent);
				}
			}
		});

		this.setContentView(mMenuView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0x80000000));
		reload();
	}

	/**
	 * Loads the first page again with the current user and headstr.
	 */
	public void reload() {
		load(1);
	}

	private void load(final int page) {
		finish = false;
		// Only next pages show the footer; the handler removes it when the page arrives.
		if (page > 1) {
			listView.addFooterView(footer);
		}
		// The passport is copied now so the background request uses the value at call time.
		final String _head = headstr;
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				VideosLooked vls;
				if (type.equals("pl")) {
					// Only the first element of the returned array is used.
					vls = UserService.videoComments(kind, "" + page, "" + pagesize, id, _head)[0];
				} else if (type.equals("fs")) {
					vls = UserService.getjoinerByid("" + page, "" + pagesize, _head, id);
				} else {
					vls = UserService.videoBypart(id, "" + page, "" + pagesize);
				}
				// Page 1 goes out as what 0 and replaces the list; later pages go out as what 1,
				// with the page number in arg1.
				handler.sendMessage(handler.obtainMessage(page > 1 ? 1 : 0, page, 0, vls));
			}
		});
	}

	private void sendComment() {
		if (user == null || Stringcommon.isblank(user.getName())) {
			openLogin();
			return;
		}
		final String text = ping.getText() + "";
		if (Stringcommon.isblank(text)) {
			Toast.makeText(context, "请输入评论信息", Toast.LENGTH_SHORT).show();
			return;
		}
		final String _head = headstr;
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				// The Boolean result of the post reaches handler as what 2; the request itself
				// runs off the UI thread.
				handler.sendMessage(handler.obtainMessage(2, UserService.commentVideo(kind, id, text, _head)));
			}
		});
		// The keyboard is hidden at once, before the post result comes back.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ping.getWindowToken(), 0);
	}

	private void openLogin() {
		Toast.makeText(context, "此功能需要登录，您还未登录！", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		context.startActivity(intent);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			VideosLooked vls;
			switch (msg.what) {
			case 0:
				vls = (VideosLooked) msg.obj;
				// A first page resets paging: currentpage goes back to 1 and the adapter is
				// rebuilt.
				currentpage = 1;
				finish = true;
				videos = vls == null ? null : vls.getRecords();
				int allc = 0;
				// A null response or a non-numeric count throws here and leaves allc at 0, so
				// totalpage is 0 and no next page is asked for.
				try {
					allc = Integer.parseInt(vls.getTotalCount().trim());
				} catch (Exception e) {
				}
				// Pages by ceiling division: 23 rows with pagesize 10 give (23 + 9) / 10 = 3.
				totalpage = (allc + pagesize - 1) / pagesize;
				String name = type.equals("pl") ? "评论" : type.equals("fs") ? "参与者" : "视频";
				titleText.setText(name + "（共" + allc + "条）");
				nulldata.setVisibility(videos == null || videos.size() == 0 ? View.VISIBLE : View.GONE);
				if (type.equals("pl")) {
					adapter = new CommentAdapter(context, videos, itemclick);
				} else if (type.equals("fs")) {
					adapter = new FansAdapter(context, videos, itemclick);
				} else {
					adapter = new VideosAdapter(context, videos, user, type);
				}
				listView.setAdapter(adapter);
				break;
			case 1:
				vls = (VideosLooked) msg.obj;
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footer);
				}
				// A failed page leaves currentpage as it was, so the next scroll to the end asks
				// for the same page again.
				if (vls != null && vls.getRecords() != null && videos != null) {
					videos.addAll(vls.getRecords());
					currentpage = msg.arg1;
					adapter.notifyDataSetChanged();
				}
				finish = true;
				break;
			case 2:
				// A successful post reloads from page 1 so the new comment shows.
				if ((Boolean) msg.obj) {
					Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
					ping.setText("");
					if (context instanceof playerActivity) {
						((playerActivity) context).addCommitCount();
					}
					reload();
				} else {
					Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/** Row taps: avatar or row opens the user's page; dianline likes a comment; guanzhul follows. */
	private ListItemClickHelp itemclick = new ListItemClickHelp() {
		@Override
		public void onClick(View item, View widget, int position, int which) {
			// position indexes videos, the list the adapter shows.
			Videoinfo v = videos.get(position);
			if (which == R.id.videoimage || which == R.id.linedaren) {
				// The avatar opens the row's author, the row itself opens v.getId(); both work
				// without login.
				String uid = which == R.id.videoimage ? v.getUser().getId() : v.getId();
				if (Stringcommon.isNotblank(uid)) {
					Intent intent = new Intent(context, personalPage.class);
					intent.putExtra("_pid", uid);
					context.startActivity(intent);
				}
			} else if (user == null || Stringcommon.isblank(user.getName())) {
				openLogin();
			} else if (which == R.id.dianline) {
				// Already liked here (issupport) or by the server's upstate of "true".
				if (v.getIssupport() || v.getUpstate().trim().equals("true")) {
					Toast.makeText(context, "您已经赞过此条评论了", Toast.LENGTH_SHORT).show();
					return;
				}
				// Updates the row at once: a support of "7" shows "8" before the request is sent,
				// and the request's result is not read.
				v.setIssupport(true);
				v.setSupport("" + (Integer.parseInt(v.getSupport()) + 1));
				adapter.notifyDataSetChanged();
				final String cid = v.getVideoid(), _head = headstr;
				ThreadPoolUtils.execute(new Runnable() {
					@Override
					public void run() {
						UserService.goThumb(cid, id, _head, "" + kind);
					}
				});
			} else if (which == R.id.guanzhul && (v.getUpstate().equals("0") || v.getUpstate().equals("1"))) {
				// code is the state before the tap: "0" sends 0 and shows "1", "1" sends 1 and
				// shows "0".
				final int code = v.getUpstate().equals("0") ? 0 : 1;
				v.setUpstate(code == 0 ? "1" : "0");
				adapter.notifyDataSetChanged();
				final String uid = v.getId(), _head = headstr;
				ThreadPoolUtils.execute(new Runnable() {
					@Override
					public void run() {
						httpData.getAttentionInfo(_head, uid, code);
					}
				});
			}
		}
	};
}
