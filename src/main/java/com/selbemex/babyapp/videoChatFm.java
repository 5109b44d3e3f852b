/*
 * Shows a video's comment list, plus a separate hot-comment list, and lets a logged-in user post
 * comments, like them and load more pages. Each network call runs on a plain background thread and
 * reports to the handler by message code: 0 renders the first page, 1 reports a posted comment, 2
 * appends a later page and 3 reports a like. loadComments must run first, since it sets vid, and
 * its case 0 sets totalpage, the lists and the adapters that moredata and the like clicks use.
 * setBtnType has to be called before onCreateView, because init reads forParty once to choose
 * between the collapsed button and the open input bar.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.DataModel.bean.VideosLooked;
import com.selbemex.net.UserService;
import com.selbemex.view.MyScrollView;
import com.selbemex.view.MylistViewByHeigh;
import com.selbemex.view.adapter.CommentAdapter;
import com.selbemex.view.adapter.ListItemClickHelp;

import java.util.List;

public class videoChatFm extends Fragment{

    private View thisview;
	private LinearLayout nulldata;
	private EditText ping;
	private TextView chatCount;
	private TextView hotTitle;
	private Button pingbtn;
	private MylistViewByHeigh pingluns;
	private MylistViewByHeigh pingluns_hot;

	private LinearLayout titleLine;
	private ImageView commitBtnLong;
	private LinearLayout titleBar;
	private CommentAdapter commentAdapter;
	private CommentAdapter hotcommentAdapter;
	private List<Videoinfo> videolist;
	private List<Videoinfo> hotvideolist;
	private List<Videoinfo> addvideolist;
	private Itemclick itemclik;
	/**
	 * Written on the posting thread and read by handler case 1, which tests this field rather than
	 * msg.obj.
	 */
	private Boolean iscomment=false;
	/**
	 * Result of the last like request, also sent as msg.obj to case 3.
	 */
	private Boolean zanp=false;
	private VideosLooked comments;
	private VideosLooked hotcomments;
	private String vid;
	/**
	 * Paging gate: set false while a next-page request is in flight and back to true when case 2
	 * appends that page or learns that it failed, so moredata never overlaps requests.
	 */
	private boolean finish=true;
	/**
	 * Starts at 1 and is reset to 1 on each first-page load. moredata raises it before requesting
	 * the next page, and case 2 lowers it again when that page fails.
	 */
	private int currentpage=1;
	private int pagesize=10;
	/**
	 * Number of pages, rounded up, from the server's total count. It stays 0 until case 0 parses a
	 * count, so moredata does nothing before the first load.
	 */
	private int totalpage=0;
	/**
	 * Sent with every comment, listing and like request. setType replaces the default of 1000.
	 */
	private int commentType=1000;
	/**
	 * Stored by loadComments and passed back to it when case 3 reloads after a refused like.
	 */
	private Boolean resize_able=true;
	private Userinfo user;
	public Boolean isshipin=true;
	
	/**
	 * Party mode shows a long button that expands into the input bar and collapses again after
	 * sending or on back.
	 */
	private boolean forParty = false;
	private int commitCount = 0;
	
	private String headstr="";		//账号头像地址
	/**
	 * Records which list ("top" or "bottom") the last like came from.
	 */
	private String retype="";
	/**
	 * Remembered so that case 2 can call loadingComponent once a page has finished or failed.
	 */
	private MyScrollView pscrollview = null;
	private Context context;
	private Activity mainActivity;
	
	/**评论*/
	private View.OnClickListener btnlis=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			
			// Swaps the collapsed button for the input bar. The field must be made focusable
			// before requestFocus can move focus into it.
			case R.id.commitBtnLong:
				commitBtnLong.setVisibility(View.GONE);
				titleBar.setVisibility(View.VISIBLE);
				// 设置可以获取到焦点
				ping.setFocusable(true);
		        // 设置可以触摸获取焦点
		        ping.setFocusableInTouchMode(true);
		        // 请求焦点
		        ping.requestFocus();	
				InputMethodManager inputManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard's current state; it does not force the
				// keyboard open.
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.pingbtn:
				// A missing user or a blank name counts as logged out. The user is sent to
				// LoginActivity, and break skips the post.
				if(user==null||Stringcommon.isblank(user.getName()))
					{
					Toast.makeText(context, "此功能需要登录，您还未登录！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
				    intent.setClass(context, LoginActivity.class);
				    startActivity(intent);
				    break;
					}
				// Appending "" turns the Editable into a String before the emptiness check.
				if(Stringcommon.isEmpty(ping.getText()+""))
				{
					Toast.makeText(context, "请输入评论信息", Toast.LENGTH_SHORT).show();
				}
				else{
					// The text is read again on the worker thread. Case 1 then shows the result
					// and reloads the list.
					new Thread(){
						@Override
						public void run(){
							iscomment=UserService.commentVideo(commentType,vid, ping.getText()+"", user.getHead());
							Message message = new Message();
							message.what = 1;
							message.obj=iscomment;
							handler.sendMessage(message);
						}
					}.start();
				
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(ping.getWindowToken(), 0);   
				
					// In party mode the bar collapses back to the long button as soon as a comment
					// is sent.
					if(forParty){
						commitBtnLong.setVisibility(View.VISIBLE);
						titleBar.setVisibility(View.GONE);
					}
				}
				break;
			}
		}
	};
	/**创建ui*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		mainActivity = getActivity();
		context=mainActivity;
		thisview=inflater.inflate(R.layout.videochat_l, container, false);
		
		//取得缓存的账号信息
		Commdata app = (Commdata) mainActivity.getApplication();
		// The user is taken from the application's cache, so a null user here means no one is
		// logged in.
		user=app.getCurrentUser();
		if(user!=null)
		{
			headstr=user.getHead();//取得头像地址
		}
		

		// init must run after inflation, because it looks up every view inside thisview.
		init();
		return thisview;
	}
	@Override
	public void onResume() {
		Commdata app = (Commdata) mainActivity.getApplication();
		// Re-reading the user on resume picks up a login completed in LoginActivity, so the next
		// post or like sees it.
		user=app.getCurrentUser();
		super.onResume();
	}

	/**初始化*/
	private void init() {
		ping=(EditText)thisview.findViewById(R.id.ping);
		chatCount=(TextView)thisview.findViewById(R.id.chatCount);
		hotTitle=(TextView)thisview.findViewById(R.id.hotTitle);
		pingbtn=(Button)thisview.findViewById(R.id.pingbtn);
		pingluns=(MylistViewByHeigh)thisview.findViewById(R.id.pingluns);
		pingluns_hot=(MylistViewByHeigh)thisview.findViewById(R.id.pingluns_hot);
		nulldata=(LinearLayout)thisview.findViewById(R.id.nulldata);
		titleLine=(LinearLayout)thisview.findViewById(R.id.titleLine);
		titleBar=(LinearLayout)thisview.findViewById(R.id.titleBar);
		commitBtnLong=(ImageView)thisview.findViewById(R.id.commitBtnLong);
		// The footer is inflated once and reused: moredata adds it and case 2 removes it.
		footer=View.inflate(mainActivity, R.layout.footmore, null);
		pingbtn.setOnClickListener(btnlis);
		commitBtnLong.setOnClickListener(btnlis);
		if(forParty){
			ping.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Any editor action, such as the keyboard's send key, collapses the bar.
					// Returning false keeps the default handling.
					commitBtnLong.setVisibility(View.VISIBLE);
					titleBar.setVisibility(View.GONE);
					return false;
				}
			});
			ping.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Returning true consumes the back key, so it collapses the input bar instead
					// of leaving the screen.
					if(keyCode == KeyEvent.KEYCODE_BACK){
						commitBtnLong.setVisibility(View.VISIBLE);
						titleBar.setVisibility(View.GONE);
						   return true;
					}
					return false;
				}
			});
		}
		
		// Sets the starting state for the mode: a collapsed button in party mode, an open input
		// bar otherwise.
		if(forParty){
			commitBtnLong.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.GONE);
		}else{
			commitBtnLong.setVisibility(View.GONE);
			titleBar.setVisibility(View.VISIBLE);
		}
		
		InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(ping.getWindowToken(), 0);   
		
		
		
	}
	/**
	 * 设置按钮形式
	 * @param _forParty
	 */
	public void setBtnType(boolean _forParty){
		// Only affects views built after this call, since init reads the flag once.
		forParty = _forParty;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**传入请求数据*/
	public void loadComments(String _vid,Boolean _resize)
	{
		vid=_vid;
		// Every call starts over from page 1, so the list being shown is replaced rather than
		// extended.
		currentpage=1;
		resize_able=_resize;
		new Thread(){
    		@Override
    		public void run(){
    			// Element 0 is the requested comment page and element 1 the hot comments. Both
    			// fields are set before message 0 is sent, so case 0 sees the hot list as well.
    			VideosLooked[] _info=UserService.videoComments(commentType,""+currentpage,""+pagesize, vid, headstr);
    			comments=_info[0];
    			hotcomments=_info[1];
    			Message message = new Message();
    			message.what = 0;
    			message.obj=comments;
    			handler.sendMessage(message);
    		}
    	}.start();
	}
	/**分页请求*/
	public void moredata(final MyScrollView scrollView) {
		pscrollview = scrollView;
		int nextPage=currentpage+1;
		// Runs only if another page exists and no page is in flight. For example, with totalpage 3
		// and currentpage 3, nextPage is 4 and nothing happens.
		if(nextPage<=totalpage&&finish)
		{
			if(totalpage>1){
				finish=false;
				currentpage++;
				pingluns.addFooterView(footer);
				try {
					// Posting the scroll lets it run after the footer is laid out, so the footer
					// ends up in view.
					scrollView.post(new Runnable() {  
				            @Override  
				            public void run() {  
				                scrollView.fullScroll(View.FOCUS_DOWN);
				            }  
				        });
				} catch (Exception e) {
				}
				new Thread(){
		    		@Override
		    		public void run(){
		    			VideosLooked[] _info=UserService.videoComments(commentType,""+currentpage,""+pagesize, vid, headstr);
		    			if(_info!=null)
		    			{
		    				comments=_info[0];
							// A null page still sends code 2, with no obj, so the handler can
							// reset the paging gate and the page number.
							if(comments!=null)
							{
								Message msg=new Message();
								msg.what=2;
								msg.obj=comments;
								handler.sendMessage(msg);
							}//end if
							else
								handler.sendEmptyMessage(2);
		    			}//end if
		    		}//end run
				}.start();//end Thread
			}
		}
	}
    
   
	private View footer;
	
	/**设置聊天子界面的item点击事件接口实现*/
	public class Itemclick implements ListItemClickHelp{
		private String type="";
		private List<Videoinfo> cvideos;
		public Itemclick(String type ,List<Videoinfo> videos){
			this.type=type;
			cvideos= videos;
		}
		@Override
		public void onClick(View item, View widget, int position, int which) {
			switch(which){
			case R.id.videoimage:
				if(!Stringcommon.isblank(cvideos.get(position).getUser().getId()))
				{
					// Opens the commenter's profile, passing the user id as "_pid", but only when
					// that id is not blank.
					Intent intent = new Intent(context,personalPage.class);
					 intent.putExtra("_pid", cvideos.get(position).getUser().getId());	
					 startActivity(intent);
				}
				break;
			case R.id.dianline:
				if(user==null||Stringcommon.isblank(user.getName()))
				{
					Toast.makeText(context, "您未登录,不能赞此评论", Toast.LENGTH_SHORT).show();
				}//end if
				else
				{
					retype=type;
					if(type.equals("top"))
					{
						final String cid=hotvideolist.get(position).getVideoid();
						// A like is accepted only if the server's upstate is not "true" and this
						// session has not liked the comment already.
						if(!hotvideolist.get(position).getUpstate().trim().equals("true")&&!hotvideolist.get(position).getIssupport())
						{
							// The count is updated at once and copied into the matching comment in
							// the other list, found by videoid. For example, a support of "4"
							// becomes "5" in both lists.
							int zanc=Integer.parseInt(hotvideolist.get(position).getSupport());
							if(!hotvideolist.get(position).getIssupport())
							{
								zanc+=1;
								hotvideolist.get(position).setIssupport(true);
								hotvideolist.get(position).setSupport(""+zanc);
								hotcommentAdapter.notifyDataSetChanged();
								for(int i=0;i<videolist.size();i++)
								{
									Videoinfo vo=videolist.get(i);
									if(vo.getVideoid().equals(cid))
									{
										videolist.get(i).setIssupport(true);
										videolist.get(i).setSupport(""+zanc);
										commentAdapter.notifyDataSetChanged();
										break;
									}//end if
								}//end for
								// The server call comes after the local update, and case 3 reloads
								// page 1 if the server refuses the like.
								new Thread(){
									@Override
									public void run(){
										zanp=UserService.goThumb(cid,vid,user.getHead(),""+commentType);
										Message message = new Message();
										message.what = 3;
										message.obj=zanp;
							            handler.sendMessage(message);
									}
								}.start();
							}//end if
						}//end if
						else
						{
							Toast.makeText(context, "您已经赞过此条评论了", Toast.LENGTH_SHORT).show();
						}//end if
					}//end if
					else if(type.equals("bottom"))
					{
						final String cid=videolist.get(position).getVideoid();
						if(!videolist.get(position).getUpstate().trim().equals("true")&&!videolist.get(position).getIssupport())
						{
							int zanc=Integer.parseInt(videolist.get(position).getSupport());
							if(!videolist.get(position).getIssupport())
							{
								zanc+=1;
								videolist.get(position).setIssupport(true);
								videolist.get(position).setSupport(""+zanc);
								commentAdapter.notifyDataSetChanged();
								// The hot list can be null when the server sent no hot comments,
								// so it is checked before mirroring.
								if(hotvideolist!=null)
								{
									for(int i=0;i<hotvideolist.size();i++)
									{
										Videoinfo vo=hotvideolist.get(i);
										if(vo.getVideoid().equals(cid))
										{
											hotvideolist.get(i).setIssupport(true);
											hotvideolist.get(i).setSupport(""+zanc);
											hotcommentAdapter.notifyDataSetChanged();
											break;
										}//end if
									}//end for
								}//end if
								new Thread(){
									@Override
									public void run(){
										zanp=UserService.goThumb(cid,vid,user.getHead(),""+commentType);
										Message message = new Message();
										message.what = 3;
										message.obj=zanp;
										handler.sendMessage(message);
									}
								}.start();
							}//end if
						}//end if
						else
						{
							Toast.makeText(context, "您已经赞过此条评论了", Toast.LENGTH_SHORT).show();
						}//end else
					}//end else if
				}//end else
				break;
			}//end switch
		}
	}//end class
	/**将结果是输在评论中*/
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)	//判断标志位
			{
			case 0://初始评论
				comments=(VideosLooked)msg.obj;
				//显示评论数据
				if(comments!=null&&comments.getRecords().size()>0)
				{
						nulldata.setVisibility(View.GONE);
						pingluns.setVisibility(View.VISIBLE);
    				    //初始化listview
    					//显示总评论数量
    					if(Stringcommon.isNotblank(comments.getTotalCount()))
    					{
    						int allc=Integer.parseInt(comments.getTotalCount());
    						chatCount.setText("共"+allc+"条");
    						//处理分页信息
        					if(allc%pagesize==0)
        					{
        						totalpage=allc/pagesize;
        					}//end if
        					else
        					{
        						totalpage=allc/pagesize+1;
        					}//end else
    					}//end if
    					
						// The adapter holds this same list, so case 2 appends pages straight into
						// it.
						videolist=comments.getRecords();
						itemclik=new Itemclick("bottom", videolist);
						commentAdapter = new CommentAdapter(context, videolist,itemclik);
						pingluns.setAdapter(commentAdapter);
						//如果有热评论
						if(hotcomments!=null)
						{
							hotvideolist=hotcomments.getRecords();
							//显示热评论
							if(hotvideolist.size()>0)
							{
								hotTitle.setVisibility(View.VISIBLE);
								pingluns_hot.setVisibility(View.VISIBLE);
							}//end if
							// Each adapter keeps its own Itemclick, so reusing the itemclik field
							// does not affect the main list.
							itemclik=new Itemclick("top", hotvideolist);
							hotcommentAdapter = new CommentAdapter(context, hotvideolist,itemclik);
							pingluns_hot.setAdapter(hotcommentAdapter);
						}//end if
				}//end if
				else
				{
					chatCount.setText("无评论");
					nulldata.setVisibility(View.VISIBLE);
					pingluns.setVisibility(View.GONE);
				}//end else
			break;
			case 1://评论标志
				if(iscomment)
				{
					Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
					
					try {
						// Tells the host activity that the comment count went up. A host that is
						// not a playerActivity is ignored by the empty catch.
						playerActivity parentActivity = (playerActivity) getActivity();
						parentActivity.addCommitCount();
					} catch (Exception e) {
					}
					
					//重新设置评论数
					currentpage=1;
					new Thread(){
			    		@Override
			    		public void run(){
			    			comments=UserService.videoComments(commentType,""+currentpage, ""+pagesize, vid, headstr)[0];
			    			if(comments!=null)
							{
								Message message = new Message();
								message.what = 0;
								message.obj=comments;
					            handler.sendMessage(message);
							}//end if
			    		}
			    	}.start();
					ping.setText("");
				}//end if
				else
					Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
			break;
			case 2:
				// msg.obj holds only the page just fetched, not the accumulated list. It is null
				// when that request failed, and the page is then asked for again on a later scroll.
				if(msg.obj!=null)
				{
				addvideolist=((VideosLooked)msg.obj).getRecords();
	    		
				//给当前adapter集合中加入数据
				for(int i=0;i<addvideolist.size();i++)
				{
					Videoinfo v=addvideolist.get(i);
					videolist.add(v);
				}//end for
				// On page 3 with pagesize 10 the selection goes to row 20, the page's first row.
				commentAdapter.notifyDataSetChanged();
				pingluns.setSelection((currentpage-1)*pagesize); 
				}//end if
				else
					currentpage--;
				
				// 加载完成，将完成标识更新
				finish=true;
				// 移除滚动，是否可以继续刷新
				if(pscrollview != null)
					pscrollview.loadingComponent();
				// The footer is removed only if one was added, and the call is wrapped in a try
				// that ignores any error.
				if(pingluns.getFooterViewsCount()>0)//判断去掉的时候是否有增加
				{
					try {
						pingluns.removeFooterView(footer);
					} catch (Exception e) {
					}//end try
				}//end ifs
			break;
			case 3:
				// A refused like is undone by reloading the first page as the server has it.
				if(!(Boolean)msg.obj)
					loadComments(vid,resize_able);
			break;
			}//end switch
		}//end handleMessage
	};//end Handler
	public void setType(int _type,Userinfo user)
	{
		// Changes only later requests. Nothing is reloaded here.
		commentType=_type;
		if(user!=null)
			headstr=user.getHead();
	}//end setType
	public void setvalue(Boolean isship)
	{
		this.isshipin=isship;
	}
	
}
