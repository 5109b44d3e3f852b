/*
 * Builds the home screen's rows of video sections from a JSON array that the host activity passes
 * to getListInfo, with each video list read by parseVideos. The host activity must implement
 * updataInfoListener: onAttach casts it and calls homePageAdded, and a pull-down refresh clears
 * the rows and calls goGetPicInfo, with a five-second timer that resets the pull state. Scrolling
 * calls shangladata, which fetches the next page on a pool thread, stores the reply in jsondata
 * and posts message 0 to handler; handler appends the items to morevideos and rebinds the saved
 * grid. A row's button either swaps that row's grid through swapSection or opens
 * MoreVideoActivity. Tapping a video picks a screen in openPlayer from the item's type.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.DataModel.mathFactory;
import com.selbemex.net.HttpUtil;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.httpData;
import com.selbemex.values.dimens;
import com.selbemex.view.MyGridView;
import com.selbemex.view.adapter.GridBySearchAdapter;
import com.selbemex.view.livebtn;
import com.selbemex.view.scroll_grid.PullToRefreshBase;
import com.selbemex.view.scroll_grid.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class homeFragment extends Fragment{
	private View thisview;
	private Activity mainActivity;
	private updataInfoListener mCallback;
	private LinearLayout dataline;
	private LinearLayout footline;
	private PullToRefreshScrollView scrollView;
	/**
	 * Last page requested for the scrolling section, where 0 means none yet; shangladata raises it
	 * before a request and handler lowers it again when the reply cannot be used.
	 */
	private int currentpage=0;
	/**
	 * Read from body.page.totalPage. It starts at 1 so the first scroll load is allowed.
	 */
	private int totalpage=1;
	/**
	 * Set at the end of onCreateView; complete touches the scroll view only after that.
	 */
	private Boolean oncreated=false;
	/**
	 * When true, the top slide is made 180 scaled units taller in onCreateView.
	 */
	private Boolean hasUser=false;  //登录
	private GridBySearchAdapter adapterday;
	/**
	 * pagesize, box_id and swapPage build the swap request in swapSection.
	 */
	private int pagesize=6;
	private String box_id="4";
	private int swapPage=2;
	private Drawable[] titleImgArray;
	private Context context;
	private List listdata=new ArrayList();
	/**
	 * Gate for scroll loading: shangladata sets it false while a request is pending and complete
	 * sets it back to true.
	 */
	private boolean finish=true;
	/**
	 * Items shown in the scrolling section; it starts as that section's parsed list and handler
	 * appends each later page.
	 */
	private List<Videoinfo> morevideos=new ArrayList<Videoinfo>();
    /**
     * waycanshu and cid come from a row with is_exchange false and action 1, and feed the
     * scroll-paging URL; as fields, the last such row processed wins.
     */
    private String waycanshu="";
    private String cid="3362";
    /**
     * Set from the last row with is_exchange true, and every swap button sends this value.
     */
    private String changetoway="";
    /**
     * Written by the pool thread in shangladata and read on the handler's thread.
     */
    private String jsondata="";
    private MyGridView grid;
    /**
     * Null until getListInfo runs, so a pull-down before then does nothing.
     */
    private JSONArray infoObj;
    private final String[] cidArray=new String[]{"3364","3367","4402","3366","3582","3822","-1","0"};
    /**
     * Order matches the switch in addContentList: a title found at index 0–7 picks the icon of the
     * same case.
     */
    private final  String[] nameArray=new String[]{"儿童舞蹈","儿童歌曲","儿童美术","儿童英语","儿童益智","儿童故事","育儿资讯",""};
    /**
     * Refreshed in onResume and hashed into matching web URLs in openPlayer.
     */
    private Userinfo user;
    private final int TIME_OUT=5000;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainActivity=getActivity();
		// Same icon order as the switch in addContentList.
		Drawable[] _titleImgArray={mainActivity.getResources().getDrawable(R.drawable.etwd) ,mainActivity.getResources().getDrawable(R.drawable.etyy) ,mainActivity.getResources().getDrawable(R.drawable.etms),mainActivity.getResources().getDrawable(R.drawable.etes),mainActivity.getResources().getDrawable(R.drawable.etyz),mainActivity.getResources().getDrawable(R.drawable.etgs),mainActivity.getResources().getDrawable(R.drawable.yezx),mainActivity.getResources().getDrawable(R.drawable.etmr)};
		titleImgArray=_titleImgArray;
		context=mainActivity;
		thisview=inflater.inflate(R.layout.home, container,false);
		scrollView = (PullToRefreshScrollView) thisview.findViewById(R.id.pull_refresh_scrollview);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				//下拉刷新回调函数
				
			if(scrollView.mCurrentMode.name().equalsIgnoreCase("PULL_FROM_START")&&infoObj!=null){
				Log.i("refershPage", "下拉刷新");
				// The refreshed list starts again from its first page.
				currentpage=0;
				// The rows are removed now and come back only when getListInfo is called again.
				footline.setVisibility(View.GONE);
				dataline.removeAllViews();
				refreshPage();
			}
			}
		});
		scrollView.setScrollChangedListener(new PullToRefreshScrollView.ScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				//滚动回调函数，判断滚动到底部时刷新数据
				Log.i("refershPage", "上拉到底部加载数据");
				// This fires on every scroll change; shangladata's grid, page and finish checks
				// keep repeated calls from stacking requests.
				shangladata();
			}
		});
		dataline=(LinearLayout) thisview.findViewById(R.id.dataline);
		footline=(LinearLayout) thisview.findViewById(R.id.footline);
		LinearLayout.LayoutParams footParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
		// Bottom margin scales with the screen, e.g. appScaleH 1.5 gives 150 × 1.5 = 225 px.
		footParams.setMargins(5, 5, 5, new Double(150*dimens.appScaleH).intValue());
		footline.setLayoutParams(footParams);
		int curWidth=dimens.curWidth;
		// Slide height is 300 × appScale, e.g. 600 px at appScale 2, or 960 px when hasUser adds
		// 180 × 2.
		double _h=300*dimens.appScale;
		if(hasUser)
			_h=_h+180*dimens.appScale;
		Double _dh=new Double(_h);
		thisview.findViewById(R.id.topPicSlide).getLayoutParams().height=_dh.intValue();
		oncreated=true;
		return thisview;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The application object must be a Commdata for this cast.
		Commdata app=(Commdata) mainActivity.getApplication();
		user=app.getCurrentUser();
	}
     
	private void updataPic(){
		// mCallback is set in onAttach, so this needs the fragment to be attached.
		mCallback.goGetPicInfo();
		// If goGetPicInfo never leads to complete, this resets the pull state after TIME_OUT (5
		// s).
		Handler timeOutHandler=new Handler();
	    Runnable completeRunnable=new Runnable(){
			@Override
			public void run() {
				//超时后重置下拉状态
				complete();
			}
	    };
	    // The timer fires whether or not a reply came, and complete also sets finish back to true.
	    timeOutHandler.postDelayed(completeRunnable, TIME_OUT);
	}
	/**
	获取内容列表
    */
	public void getListInfo(JSONArray _infoList){
		// Keeping the array also enables pull-down refresh.
		infoObj=_infoList;
		addContentList();
	}
	/**
	 添加内容列表
	 */
	@SuppressWarnings("unchecked")
	private void addContentList() {
		try {
			// Every call rebuilds all rows from scratch.
			dataline.removeAllViews();
			for(int j=0;j<infoObj.length();j++){
				final JSONObject jitem=infoObj.getJSONObject(j);
				// Items marked as slider get no row.
				if(!jitem.optString("is_slider","").trim().equals("true")){
				View vv=View.inflate(context, R.layout.maindata, null);
				ImageView ico=(ImageView) vv.findViewById(R.id.ico_home);
				TextView typename=(TextView) vv.findViewById(R.id.typename);
				TextView chagetext=(TextView) vv.findViewById(R.id.chagetext);
				ImageView chageico=(ImageView) vv.findViewById(R.id.chageico);
				LinearLayout swapBtn=(LinearLayout) vv.findViewById(R.id.updataBtn);
				final MyGridView gridview=(MyGridView) vv.findViewById(R.id.daylist);
			    final  String _typename=jitem.optString("title","");
			    typename.setText(_typename);
			    final String action=jitem.optString("action","").trim();
			           final String way=jitem.optString("way","").trim();
			         final  String gotype=jitem.optString("is_exchange","").trim();
			                
			           // is_exchange "true" shows the swap icon and label "换一换"; "false" shows
			           // "更多", and with action 1 it also records the paging way and cid and blanks
			           // the label. Any other value keeps the layout's defaults.
			           if(gotype.equals("true")){
							chageico.setVisibility(View.VISIBLE);
							chagetext.setText("换一换");
			            	changetoway=way;
			           }
			           else if(gotype.equals("false")){
			        	chageico.setVisibility(View.GONE);
			        	chagetext.setText("更多");
		        	if(action.equals("1")){
		        		waycanshu=way;
		        		cid=jitem.optString("cid","").trim();
		        		chagetext.setText("");
		        	}
			           }
				int _typeIndex = mathFactory.indexOf(nameArray,_typename);
				// A title not found in nameArray falls to default and keeps the layout's icon.
				switch (_typeIndex) {
				case 0:
					ico.setImageResource(R.drawable.etwd);
					break;
				case 1:
					ico.setImageResource(R.drawable.etyy);
					break;
				case 2:
					ico.setImageResource(R.drawable.etms);
					break;
				case 3:
					ico.setImageResource(R.drawable.etes);
					break;
				case 4:
					ico.setImageResource(R.drawable.etyz);
					break;
				case 5:
					ico.setImageResource(R.drawable.etgs);
					break;
				case 6:
					ico.setImageResource(R.drawable.yezx);
					break;
				case 7:
					ico.setImageResource(R.drawable.etmr);
					break;
				default:
					break;
				}
				// parseVideos returns null when results is missing or malformed.
				final List<Videoinfo> datas=parseVideos(jitem);
				GridBySearchAdapter datadapt;
				// Action 4 uses the "attention" item style; every other action uses "stype".
				if(action.equals("4")){
					datadapt=new GridBySearchAdapter(context,(List<Videoinfo>)datas,"attention");
				}else{
					datadapt=new GridBySearchAdapter(context,(List<Videoinfo>)datas,"stype");
				}
				// Action 0 hides the swap icon and label even when is_exchange set them.
				if(action.equals("0")){
					chageico.setVisibility(View.GONE);
		        	chagetext.setText("");
				}
			    gridview.setAdapter(datadapt);
			    // Each row's listener holds that row's own list, so a tap position indexes the
			    // list its grid shows.
			    gridview.setOnItemClickListener(new ItemClickListener(datas));
			    swapBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// is_exchange true swaps this row's grid; false with action 2 opens
						// MoreVideoActivity with cid defaulting to 3362; actions 0, 1 and 3 and a
						// blank is_exchange do nothing.
						if(gotype.equals("true")){
							swapSection(gridview);
						}
						else if(gotype.equals("false")){
						 if(action.equals("0")||action.equals("1")){
							 
						 }
						 else if(action.equals("2")){
							 Intent intent=new Intent(context,MoreVideoActivity.class);
		        			 intent.putExtra("title", jitem.optString("title"));
		        			 intent.putExtra("way", way);
		        			 intent.putExtra("cid",jitem.optString("cid","3362").trim());
		        			 intent.putExtra("type","home");
		        		     startActivity(intent);
						 }else if(action.equals("3")){
						        	 
						  }
						}
						else if(Stringcommon.isblank(gotype)){
							
						}
					}
				});
				// Only a final item with action 1 becomes the scrolling section. Otherwise grid
				// keeps its earlier value, which is null at first, and shangladata does nothing.
				if(j==infoObj.length()-1&&action.equals("1")){
					morevideos=datas;
					grid=gridview;
		   }
			  dataline.addView(vv);
				}
			}	
		} catch (Exception e) {
			// A JSON error stops the loop, and rows already added stay on screen.
			e.printStackTrace();
		}
		
	}
	/**
	 * Maps the item type to openPlayer codes: video 0, conference 1, user 2, cinema 3, tag 4,
	 * subject 5, liveshow 7, anything else 6. Codes 3 to 6 all open the web page.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener{
		private List<Videoinfo> videos;
		public ItemClickListener(List<Videoinfo> videos) {
			this.videos=videos;
		}
  @Override
     public void onItemClick(AdapterView<?> parent, View view, int position,
     long rowid) {
	 Videoinfo v=videos.get(position);
	 if(v.getUpstate().equals("video")){
 	     openPlayer(0,v.getVideoid(),v.getAddresspath());
 	}
 	 else if(v.getUpstate().equals("liveshow")){
 		openPlayer(7,v.getVideoid(),v.getAddresspath());
 	}
 	 else if(v.getUpstate().equals("conference")){
 		openPlayer(1,v.getVideoid(),v.getAddresspath());
 	}
 	 else if(v.getUpstate().equals("user")){
 		 openPlayer(2,v.getVideoid(),v.getAddresspath());
 	}
 	 else if(v.getUpstate().equals("cinema")){
 		 openPlayer(3,v.getVideoid(),v.getAddresspath());
 	}
 	 else if(v.getUpstate().equals("tag")){
 		openPlayer(4,v.getVideoid(),v.getAddresspath());
 	}
 	 else if(v.getUpstate().equals("subject")){
 		openPlayer(5,v.getVideoid(),v.getAddresspath());
 	}else{
 		openPlayer(6,v.getVideoid(),v.getAddresspath());
 	}
	}
}
	/**
	 * Must be implemented by the host activity; onAttach enforces this.
	 */
	public interface updataInfoListener{
		public void openVideo(String vid);
		public void openConference(String cid);
		public void openPersonal(String pid);
		public void homePageAdded();
		public void goGetPicInfo();
		public void openLevel2(String title,String service,String source);
	}

	/**
	 * Only shangladata sends message 0, and the reply is read from the jsondata field, not from
	 * msg.obj.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
		       footline.setVisibility(View.GONE);
				// A blank reply counts as a failure.
				if(!Stringcommon.isblank(jsondata)){
				try {   
						final JSONObject json = new JSONObject(jsondata).getJSONObject("body");
						try {

							Log.i("page", ""+currentpage);
							final JSONObject jpage = json.getJSONObject("page");
							// A missing totalPage gives 0, which stops further paging; an
							// unparsable page block gives 1.
							String _tp = jpage.optString("totalPage", "0");
							totalpage = Integer.parseInt(_tp);
						} catch (Exception e) {
							totalpage = 1;
							e.printStackTrace();
						}
						final List<Videoinfo> videos = (List<Videoinfo>) parseVideos(json);
						List<Videoinfo> addvideos = videos;
						if(addvideos==null||addvideos.size()==0)
							footline.setVisibility(View.GONE);
						for(int j=0;addvideos!=null&&j<addvideos.size();j++){
							final Videoinfo v=addvideos.get(j);
							morevideos.add(v);	
						}
						// After the last page the grid grows by 150 × appScaleH, e.g. 300 px at
						// appScaleH 2.
						if (currentpage >= totalpage) {
							footline.setVisibility(View.GONE);
							grid.getLayoutParams().height=grid.getHeight()+ new Double(300*0.5*dimens.appScaleH).intValue();
						}
							// The whole accumulated list is bound again in the "sall" style.
							GridBySearchAdapter adapter=new GridBySearchAdapter(context,(List<Videoinfo>)morevideos,"sall");
							grid.setAdapter(adapter);
						scrollView.loadingComponent();
					// Jumps to the first item of the new page at 10 per page, e.g. page 3 selects
					// item 20.
					grid.setSelection((currentpage-1)*10);
				complete();
					} catch (Exception e) {
							e.printStackTrace();
							// A body that does not parse loads nothing: the page is asked for again.
							currentpage--;
							}
				}else{
					// A failed request loads nothing: the page is asked for again.
					currentpage--;
				}
				
				}
				break;

			default:
				
				break;
			}
		};
	};
	
	private void shangladata(){
		// grid exists only after addContentList found a scrolling section.
		if(scrollView!=null&&grid!=null){
			int nextPage=currentpage+1;
			// E.g. currentpage 2 and totalpage 3 allow page 3; at currentpage 3 loading stops.
			// finish false blocks overlapping requests.
			if(nextPage<=totalpage&&finish){
			if(totalpage>=1){
				finish=false;
				footline.setVisibility(View.VISIBLE);
				currentpage++;
				 // Scroll paging always asks for box 4, 10 items per page, with the way and cid
				 // saved in addContentList.
				 final String url=httpData.rootUrl+"/layout/main_page/exchange?box_id=4&page="+ currentpage+"&size=10&way="+waycanshu+"&cid="+cid+"&version=2.1";
				 Runnable rq=new Runnable() {
					
					@Override
					public void run() {
						 // A blocking GET on a pool thread; the reply is stored in the shared
						 // field before the message is posted.
						 jsondata= HttpUtil.sendGet(url, "");
						Message message = new Message();
						message.what = 0;
						message.obj = jsondata;
						handler.sendMessage(message);
							
					}
				};
				ThreadPoolUtils.execute(rq);
			}
			}
		}
	}
	
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List parseVideos(final JSONObject json) {
		     try {
			listdata=new ArrayList();
			final JSONArray jvs = json.getJSONArray("results");
			for (int i = 0; i < jvs.length(); i++) {
				Videoinfo v = new Videoinfo();
				JSONObject jv = jvs.getJSONObject(i);
				JSONObject jd=jv.optJSONObject("detail");
				// Without a detail object the item's id stays unset.
				if(jd!=null)
				v.setVideoid(jd.getString("id"));
				v.setAddresspath(jv.optString("link",""));
				try {
					// With no detail, optJSONObject gives null and this throws; the error is
					// caught, so the item is still added without a time.
					v.setVideotime(Stringcommon.toDateTime(jv.optJSONObject("detail").optString("up_time")));	
				} catch (Exception e) {
					e.printStackTrace();
				}
				v.setUpstate(jv.optString("type"));
				v.setVideoImgurl(jv.optString(
						"thumb"));
				v.setVideoName(jv.optString("title"));
				v.setTitle(jv.optString("subtitle",""));
				listdata.add(v);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			listdata = null; 
		}
		return listdata;
	}
	//放置直播广播
   public void creatLiveBtn(String _name,int _index){
	   // Replaces any earlier live button, and tapping the space opens the live page through the
	   // host activity.
	   LinearLayout.LayoutParams lpT=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	   LinearLayout liveBtnSpace=(LinearLayout)thisview.findViewById(R.id.liveBtnSpace);
	   livebtn live_lineBtn=new livebtn(mainActivity);
	   live_lineBtn.setInfo(_name,_index);
	   liveBtnSpace.removeAllViews();
	   liveBtnSpace.addView(live_lineBtn,lpT);
	   liveBtnSpace.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mCallback.openLevel2("直播", "livePage","home");
		}
	});
   }
	
   private void swapSection(final MyGridView grid){
	   // Requests page swapPage (from 2) of pagesize 6 items, for the shared changetoway.
	   String url=httpData.rootUrl+httpData.updateChannelUrl+"?box_id="+box_id+"&page="+swapPage+"&size="+pagesize+"&version=2.1&way="+changetoway;
       Log.d("LOGCAT", "换一换："+url);
	   AsyncHttpClient client = new AsyncHttpClient();
		// The reply is handled by the loopj client's callbacks.
		client.get(url, new AsyncHttpResponseHandler() {
			@SuppressWarnings({ "unchecked" })
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {   
						// Decodes with the platform's default charset.
						String jsondata=new String(bytes);
						final JSONObject json = new JSONObject(jsondata).getJSONObject("body");
						final List<Videoinfo> videos = (List<Videoinfo>) parseVideos(json);
						adapterday=new GridBySearchAdapter(context,(List<Videoinfo>)videos,"stype");
						grid.setAdapter(adapterday);
						grid.setOnItemClickListener(new ItemClickListener(videos));
					 // Advances only after a parsed reply, and the counter is shared by all swap
					 // rows: the first swap asks for page 2 and the next for page 3.
					 swapPage++;
					} catch (Exception e) {
							e.printStackTrace();
							}
				}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,Throwable throwable) {
				throwable.printStackTrace();
			}
		});
   }
   	public void complete(){
   		// Called after a scroll page loads and by the pull timeout; before the view exists it only
   		// resets finish.
   		finish=true;
   		if(scrollView!=null&&oncreated)
   			scrollView.onRefreshComplete();
   	}
	private void refreshPage(){
		updataPic();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("LOGCAT", "homePage onAttach");
        try {
        	mCallback = (updataInfoListener) activity;
        	mCallback.homePageAdded();
        } catch (ClassCastException e) {
            // A host that does not implement the interface fails at attach time with this message.
            throw new ClassCastException(activity.toString()
                    + " must implement getImageInfoListener");
        }
	}
	private void openPlayer(int _type,String _vid,String _url){
		// Codes 0, 1, 2 and 7 open app screens; every other code opens webActivity with _url.
		switch (_type) {
		case 0:
			    openVideo(_vid);
				break;
		case 1:
			    openConference(_vid);
				break;
		case 2:
			    openPersonal(_vid);
				break;
		case 7:
			openLive(_vid, _url);
			break;
		default:
			Intent webView = new Intent(mainActivity.getApplication(), webActivity.class);
			String curUrl=_url;
			// Matching URLs get "?" plus a hash of the user that onResume loaded.
			if(_url.indexOf("videosite.example")!=-1)
				curUrl=_url+"?"+mathFactory.userMd5Encode(user);
			webView.putExtra("webUrl", curUrl);
			startActivity(webView);
			break;
		}
	}
	/**
	 跳转到视频播放页
	 */	
	public void openVideo(String _vid){
		// playerActivity reads the id from "vid_key".
		Intent playerActivity = new Intent(mainActivity.getApplication(), playerActivity.class);
		playerActivity.putExtra("vid_key", _vid);
		startActivity(playerActivity);
	}
	/**
	 跳转到会议播放页
	 */	
   public void openConference(String _vid){
			// The conference screen gets the id under "pid_key".
			Intent partyActivity = new Intent(mainActivity.getApplication(), partyActivity.class);
			partyActivity.putExtra("pid_key",_vid);
			startActivity(partyActivity);
	}
   
	/**
	 跳转到直播页
	 */	
   public void openLive(String _vid,String _vLink){
			// The live player gets both the id and the link.
			Intent playerLiveActivity = new Intent(mainActivity.getApplication(), playerLiveActivity.class);
			playerLiveActivity.putExtra("vid_key",_vid);
			playerLiveActivity.putExtra("vLink",_vLink);
			startActivity(playerLiveActivity);
	}
	/**
	 跳转到个人首页
	 */	
	public void openPersonal(String _vid){
		// The personal page gets the id under "_pid".
		Intent personalPage = new Intent(mainActivity.getApplication(), personalPage.class);
		personalPage.putExtra("_pid",_vid);
		startActivity(personalPage);
	} 
}
