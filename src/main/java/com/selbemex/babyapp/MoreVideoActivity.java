/*
 * Shows a grid of videos in one of two modes picked by the "type" extra: "home" builds a URL from
 * httpData.rootUrl with way and cid, "sinpro" a search URL with cid as category. The first page is
 * fetched on a pool thread into pageReply and posted to mhandler, which parses the "body" object,
 * sets totalpage, builds the adapter and attaches click and scroll listeners. Scrolling to the
 * bottom fetches the next page with AsyncHttpClient, appends it to morevideos and rebuilds the
 * adapter. currentpage, totalpage and finish coordinate this paging. Tapping an item opens
 * playerActivity with that item's video id.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.net.HttpUtil;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.httpData;
import com.selbemex.view.CustomProgressDialog;
import com.selbemex.view.adapter.GridBySearchAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//更多视频页面
public class MoreVideoActivity extends Activity {
	private Context context;
	private ImageButton back;
	private GridView moregrid;
	private CustomProgressDialog pd;
	private String pageReply="";
	/**
	 * currentpage is the last page loaded; totalpage holds 2 until the first response sets it.
	 */
	private int currentpage=1,totalpage=2;
	private String waycanshu="",cid="3362",headstr;
	private TextView nameText,more;
	private Handler mhandler;
	/**
	 * Each parse call builds a fresh list here and returns it. After the first load morevideos is
	 * that same list, and later parses make new lists, so appending never adds a list to itself.
	 */
	private List listdata=new ArrayList();
	private List<Videoinfo> morevideos=new ArrayList<Videoinfo>();
	private Userinfo user;
	/**
	 * True while no paging request is in flight.
	 */
	private Boolean finish=true;
	private String title="";
	private String type="home";
	private String category="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morevideo);
		context=this;
		Commdata app = (Commdata)getApplication();
	    user=app.getCurrentUser();
	    Intent intent=getIntent();
	    type=intent.getStringExtra("type");
	    waycanshu=intent.getStringExtra("way");
	    title=intent.getStringExtra("title");
	    cid=intent.getStringExtra("cid");
	    // Blank extras fall back to fixed defaults.
	    if(Stringcommon.isblank(waycanshu)){
	    	waycanshu="WV2PTL";
	    }
	    if(Stringcommon.isblank(cid)){
	    	cid="3362";
	    }
	    if(user!=null)
	    {
	      headstr=user.getHead();
	    }
        mhandler=new Handler(){
        	@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					try {
						// Dismissed before parsing, so the dialog closes even when the reply
						// cannot be parsed.
						pd.dismiss();
						// Parses the field pageReply, which holds the same string as msg.obj.
						JSONObject json=new JSONObject(pageReply);
						json=json.getJSONObject("body");		
						if(type.equals("home")){
							try {
								JSONObject jpage=json.getJSONObject("page");
								// In "home" mode the count sits in body.page; a missing page
								// object sets 1, which turns off paging. A missing totalPage key
								// gives 0.
								totalpage=Integer.parseInt(jpage.optString("totalPage", "0"));
								
							} catch (Exception e) {
								totalpage=1;
								e.printStackTrace();
							}
							morevideos=parseVideos(json);
						}else if(type.equals("sinpro")){
							try {
								// In "sinpro" mode the count sits directly in body; a value that
								// is not a number leaves totalpage unchanged, 2 at first.
								totalpage = Integer.parseInt(json.optString("totalPage", "0"));// 总页数
							} catch (Exception e) {
								e.printStackTrace();
							}
							morevideos=singlevideo(json);
						}						
						// Listeners are attached only here, so paging cannot start before the
						// first page has loaded.
						GridBySearchAdapter adapter=new GridBySearchAdapter(context, morevideos,"sall");
						moregrid.setAdapter(adapter);
						moregrid.setOnItemClickListener(new ItemClickListener());
						moregrid.setOnScrollListener(new MyOnScrollListener());
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
					}					
					break;
				}				
				super.handleMessage(msg);
			}
        };
        init();
	}
	//控件初始化，分两个页面更多的视频列表（home）和单一爱好的视频列表（sinpro）
	private void init(){
		back=(ImageButton) findViewById(R.id.back);
		nameText=(TextView) findViewById(R.id.nameText);
		nameText.setText(title);
		more=(TextView) findViewById(R.id.more);
		back.setOnClickListener(clickBtn);
		moregrid=(GridView) findViewById(R.id.morevideos);
		pd=CustomProgressDialog.createDialog(context);
        pd.setMessage("正在加载...");   //设置进度条信息  	
        requestdata();
	}
	 // 返回监听器
	private View.OnClickListener clickBtn=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;
			}			
		}
	};
	class ItemClickListener implements AdapterView.OnItemClickListener {// 某个栏目被点击了
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
			switch (parent.getId()) {
			case R.id.morevideos:
				// position indexes morevideos, which every adapter is built from, so taps stay
				// aligned as pages are appended.
				Videoinfo v = morevideos.get(position);
				openPlayerView(v.getVideoid());
				break;
			default:
				break;
			}
		}
	}
	//参数封装
	private List parseVideos(JSONObject json) {	
		try {
			listdata=new ArrayList();
			// "home" replies carry entries in "results", each with the id inside a "detail"
			// object.
			JSONArray jvs=json.getJSONArray("results");
			for(int i=0;i<jvs.length();i++){
				Videoinfo v=new Videoinfo();
				JSONObject jv=jvs.getJSONObject(i);
				JSONObject jvideo=jv.optJSONObject("detail");
				// A missing detail or id throws, and the catch returns null instead of a partial
				// list.
				v.setVideoid(jvideo.getString("id"));
				v.setUpstate(jv.optString("type"));
				v.setVideoImgurl(jv.optString("thumb"));
				v.setVideoName(jv.optString("title"));
				v.setTitle(jv.optString("subtitle",""));
				listdata.add(v);
			}			
			return listdata;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}
	//参数封装
	private List singlevideo(JSONObject json) {	
		try {
			listdata=new ArrayList();
			// "sinpro" replies carry entries in "resources", with the id at the top level.
			JSONArray jvs=json.getJSONArray("resources");
			for(int i=0;i<jvs.length();i++){
				Videoinfo v=new Videoinfo();
				JSONObject jv=jvs.getJSONObject(i);
				v.setVideoid(jv.getString("id"));
				v.setVideoImgurl(jv.optString("imageUrl"));
				v.setVideoName(jv.optString("title"));
				v.setTitle(jv.optString("tag",""));
				listdata.add(v);
			}			
			return listdata;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}
	//网络请求
	private void requestdata(){
		// Show only if not already showing, since init is the only caller and the dialog may
		// already be up.
		if(!pd.isShowing())
        pd.show();
		Runnable pageRunnable = new Runnable() {
    		public void run() {
    			String url="";
    			if(type.equals("home")){
    			  url = httpData.rootUrl+"/layout/main_page/exchange?box_id=4&page="+currentpage+"&size=10&period=month&way="+waycanshu+"&cid="+cid+"&version=2.1";
    			}else if(type.equals("sinpro")){
    				url=" http://open.videosite.example/search/video/by_type?page="+currentpage+"&period=month&size=10&category="+cid;
    			}		
    			try {
    				// headstr goes to sendGet as its second argument; it stays null when no user
    				// is signed in.
    				pageReply =HttpUtil.sendGet(url, headstr);
    				// A failed request (blank response) is posted too, so the handler dismisses the
    				// dialog and reports it.
    				Message msg = new Message();
    				msg.what = 1;
    				msg.obj = pageReply;
    				mhandler.sendMessage(msg);
    			} catch (Exception e) {
    			
    			}			    		
    		}
		};
		ThreadPoolUtils.execute(pageRunnable);	
	}
	//打开视频播放窗口
	private void openPlayerView(String _vid) {
		Intent intent = new Intent(getApplication(), playerActivity.class);
		intent.putExtra("vid_key", _vid);// 视频ID
		startActivity(intent);
	}
	private final class MyOnScrollListener implements AbsListView.OnScrollListener { // 滚动监听器
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
        //开始滚动监听
		public void onScroll(AbsListView view, int firstIndex, int visibleCount, int totalCount) {
			int firstVisible = firstIndex;
			// Example: 10 items with first index 4 and 6 visible gives 4 + 6 = 10, which equals
			// the size, so the bottom is reached.
			if (firstIndex + visibleCount == morevideos.size()) { // 判断滚动到底部
				// Example: currentpage 1 and totalpage 3 give 2, which passes; at currentpage 3 it
				// gives 4, above 3, and loading stops.
				int currentpage1 = currentpage + 1;
				// finish blocks a second request while one is pending, since onScroll fires many
				// times at the bottom; it is set back to true when the request ends.
				if (currentpage1 >totalpage || !finish) {
					return;
				}
				
				if(totalpage<=1){//总页数不大于1，不自动加载更多
					return;
				}
				// The page number advances before the request; onFailure steps it back.
				currentpage++ ;
				finish = false;
				more.setVisibility(View.VISIBLE);
				// Built the same way as in requestdata: the search form unless the mode is "home".
				String url=" http://open.videosite.example/search/video/by_type?page="+currentpage+"&period=month&size=10&category="+cid;
				if(type.equals("home")){
					url=httpData.rootUrl+"/layout/main_page/exchange?box_id=4&page="+currentpage+"&size=10&period=month&way="+waycanshu+"&cid="+cid+"&version=2.1";
				}
				Log.d("LOGCAT", "currentpage:"+currentpage+"-"+url);
				AsyncHttpClient client = new AsyncHttpClient();
				// The client is created on the main thread inside onScroll, so its callbacks run
				// there and may update views.
				client.get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject json=new JSONObject(new String(responseBody));
							json=json.getJSONObject("body");
							more.setVisibility(View.GONE);
							// Same parser as the first load for the mode; either parser replaces
							// listdata, leaving morevideos as a separate list.
							List<Videoinfo> addvideos=type.equals("home")?parseVideos(json):singlevideo(json);
							for(int i=0;i<addvideos.size();i++){
								Videoinfo v=addvideos.get(i);
								morevideos.add(v);
							}
							// A new adapter resets the scroll position, so setSelection restores
							// the first index captured when the scroll fired.
							GridBySearchAdapter adapter=new GridBySearchAdapter(context, morevideos,"sall");
							moregrid.setAdapter(adapter);
							moregrid.setSelection(firstVisible);
							finish=true;
						} catch (Exception e) {
							e.printStackTrace();
						}
			
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						error.printStackTrace();
						// The page is asked for again at the next scroll. The label keeps its room, so
						// no layout pass of the grid asks at once.
						more.setVisibility(View.INVISIBLE);
						// Undoes the increment so the same page is requested again.
						currentpage--;
						finish=true;
					}
				});					
			}
		}
	}
}
