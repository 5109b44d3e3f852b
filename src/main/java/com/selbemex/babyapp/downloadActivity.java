/*
 * Shows the user's media downloads on two tabs, in progress and finished, each filled from the
 * "downList" SQLite table as one videoPreLocalView row per record. onResume reopens the database
 * and switches to the in-progress tab, which also restarts unfinished downloads not yet tracked by
 * streamDownLoadManager. While that tab has rows, a one-second Timer posts a message to a Handler,
 * and the Handler refreshes every row's progress on the UI thread. Edit mode, select-all, delete,
 * start-all and stop-all all funnel through action2All, which walks the row views. A row's share
 * callback opens an overlay whose buttons send the file to another app or copy it on a pool
 * thread.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.DataModel.bean.DownLoadInfo;
import com.selbemex.DataModel.sqlHelper;
import com.selbemex.babyapp.config.deviceInfo;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.httpData;
import com.selbemex.net.streamDownLoadManager;
import com.selbemex.values.dimens;
import com.selbemex.view.videoPreLocalView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class downloadActivity extends Activity implements videoPreLocalView.VideoShareCallback{
	
	private View backBtn;
	private View bg;
	private ImageView mTabLineIv;
	private TextView downingBtn,downListBtn,sdcardText,shareCancel;
	private ProgressBar sdcard_pb;
	private LinearLayout downListPad,bottomBtnBar,pcLayout,qqLayout,wxLayout,xcLayout,shareLayout,startAllBtn,stopAllBtn;
	private Button selectAllBtn,delBtn,editBtn;
	private View noDownload;
	/**
	 * Created here and again in startPresTimer after stopPresTimer nulls it, because a cancelled
	 * java.util.Timer cannot schedule new tasks.
	 */
	private Timer presTimer = new Timer();
	private TimerTask presTask;
	private Handler handler;
	private sqlHelper downloadDbManager = null; // 初始化数据库操作对象
	private SQLiteDatabase mDB;
	/**
	 * nothing is true while the pad holds only the placeholder view; action2All then skips its
	 * loop, since that view cannot be cast to videoPreLocalView.
	 */
	private Boolean selectedAll = false,nothing = true;
	/**
	 * 0 is the in-progress tab, 1 the finished tab; it decides whether delete also cancels the
	 * download and whether rows get progress bars or play controls.
	 */
	private int pageIndex = 0;
	private AlertDialog alertDialog;
	/**
	 * filePath and DCIM are set by toShare and read later by the share overlay's click handlers.
	 */
	String filePath;
	String DCIM;
	/**
	 * Action codes dispatched by the switch in action2All.
	 */
	private final int SELECTALL = 0,NOSELECTALL = 1,SHOWCHECK = 2,HIDECHECK = 3,DELLIST=4,QUERYDOWNLOADING=5,CHECKSELECTED=6,STARTALL=7,STOPALL=8,STOPMUSIC=9;
	/**
	 * setView runs in onResume rather than here, so the list and storage figures are rebuilt every
	 * time the screen returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_layout);
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		setView();
	}
	private void init(){
		backBtn = findViewById(R.id.backBtn);
		mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
		downingBtn = (TextView) findViewById(R.id.downingBtn);
		downListBtn = (TextView) findViewById(R.id.downListBtn);
		sdcardText = (TextView) findViewById(R.id.sdcardText);
		sdcard_pb = (ProgressBar) findViewById(R.id.sdcard_pb);
		downListPad = (LinearLayout) findViewById(R.id.downList);
		bottomBtnBar = (LinearLayout) findViewById(R.id.bottomBtnBar);
		bottomBtnBar.setVisibility(View.INVISIBLE);
		selectAllBtn = (Button) findViewById(R.id.selectAllBtn);
		delBtn = (Button) findViewById(R.id.delBtn);
		editBtn = (Button) findViewById(R.id.editBtn);
		noDownload = getLayoutInflater().inflate(R.layout.downloadno_l, null);
		startAllBtn = (LinearLayout) findViewById(R.id.startAllBtn);
		stopAllBtn = (LinearLayout) findViewById(R.id.stopAllBtn);
		backBtn.setOnClickListener(clickBtn);
		downingBtn.setOnClickListener(clickBtn);
		downListBtn.setOnClickListener(clickBtn);
		selectAllBtn.setOnClickListener(clickBtn);
		delBtn.setOnClickListener(clickBtn);
		editBtn.setOnClickListener(clickBtn);
		startAllBtn.setOnClickListener(clickBtn);
		stopAllBtn.setOnClickListener(clickBtn);
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", alertListener);
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", alertListener);
		bg = findViewById(R.id.bg);
		shareLayout = (LinearLayout) findViewById(R.id.shareView);
		pcLayout = (LinearLayout) findViewById(R.id.pc);
		qqLayout = (LinearLayout) findViewById(R.id.qq);
		wxLayout = (LinearLayout) findViewById(R.id.wx);
		xcLayout = (LinearLayout) findViewById(R.id.xc);
		shareCancel = (TextView) findViewById(R.id.cancel_share);
		bg.setOnClickListener(clickBtn);
		shareCancel.setOnClickListener(clickBtn);
		pcLayout.setOnClickListener(clickBtn);
		qqLayout.setOnClickListener(clickBtn);
		wxLayout.setOnClickListener(clickBtn);
		xcLayout.setOnClickListener(clickBtn);
	}
	private void setView(){
		// 获取图片宽度
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		// 设置动画图片的宽度为屏幕的1/2.
		lp.width = dimens.curWidth / 2;
		mTabLineIv.setLayoutParams(lp);
		// The helper is made once and kept, but a database is requested from it on every resume.
		if (downloadDbManager == null) {
			downloadDbManager = new sqlHelper(this);
		}
		mDB = downloadDbManager.getReadableDatabase();
		changePage(0); // 选中正在下载
		getStorageInfo();
	}
	private void showalert(String msg){
		alertDialog.setMessage(msg);
		alertDialog.show();
	}
	private void hidealert(){
		alertDialog.hide();
	}
	/**
	 * The nothing guard only skips the row loop; CHECKSELECTED still shows its dialog, with
	 * selected left at 0.
	 */
	private void action2All(int actionType){
		int selected = 0;
		if(nothing == false){
			for(int i=0;i<downListPad.getChildCount();i++){
				videoPreLocalView childView = (videoPreLocalView)downListPad.getChildAt(i);
				switch (actionType) {
				case SELECTALL:
					childView.setChecked(true);
					break;
				case NOSELECTALL:
					childView.setChecked(false);
					break;
				case SHOWCHECK:
					childView.showCheckBox();
					break;
				case HIDECHECK:
					childView.hideCheckBox();
					break;
				case DELLIST:
					if(childView.isChecked()){
						String _title = childView.getTitle();
						String _vid = childView.getVid();
						String _type = childView.getType();
						// On the in-progress tab the transfer is cancelled before its files and
						// record are deleted; finished rows only need the deletion.
						if(pageIndex == 0){
							cancelDownload(_vid);
							delVideo(_title,_vid,_type);
						}else{
							delVideo(_title,_vid,_type);
						}
						// Removing a child shifts the later ones left, so i is stepped back to
						// visit the one now at this index. With rows A, B, C and A deleted at i=0,
						// B moves to 0, and i-- followed by i++ checks it instead of skipping to
						// C.
						downListPad.removeView(childView);
						i--;
					}
					break;
				case QUERYDOWNLOADING:
					String _vid = childView.getVid();
					int _pec = streamDownLoadManager.queryDownloadPercent(_vid);
					childView.setProgress(_pec);
					// A row leaves the in-progress list once it reaches 100 or the manager no
					// longer tracks its id.
					if(_pec == 100 || streamDownLoadManager.findIndex(_vid) == -1){
						downListPad.removeView(childView);
						i--;
					}
					break;
				case CHECKSELECTED:
					if(childView.isChecked()){
						selected++;
					}
					break;
				case STARTALL:
					childView.startDownload();
					break;
				case STOPALL:
					childView.stopDownload();
					break;
				case STOPMUSIC:
					if(childView.getType().equals("music")){
						childView.destroyPlayer();
					}
					break;
				default:
					break;
				}
			}
		}
		// With 0 selected the dialog still has its confirm button, which runs DELLIST and removes
		// nothing because no row is checked.
		if(actionType == CHECKSELECTED){
			if(selected > 1){
				showalert("您确实要删除这些文件吗？");
			}else if(selected == 1){
				showalert("您确实要删除这个文件吗？");
			}else if(selected == 0){
				showalert("您没有选择文件。");
			}
		}
	}
	private View.OnClickListener clickBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backBtn:
				finish();
				// The timer is stopped explicitly here as well as in onStop.
				stopPresTimer();
				break;
			case R.id.downingBtn:
				changePage(0);
				break;
			case R.id.downListBtn:
				changePage(1);
				break;
			case R.id.selectAllBtn:
				// selectedAll only flips the label and the checks of the rows currently shown.
				if(selectedAll){
					selectAllBtn.setText("全选");
					selectedAll = false;
					action2All(NOSELECTALL);
				}else{
					selectAllBtn.setText("全不选");
					selectedAll = true;
					action2All(SELECTALL);
				}
				break;
			case R.id.delBtn:
				//删除列表
				action2All(CHECKSELECTED);
				break;
			case R.id.editBtn:
				//启用隐藏多选按钮
				if(bottomBtnBar.getVisibility() == View.VISIBLE){
					bottomBtnBar.setVisibility(View.INVISIBLE);
					editBtn.setText("编辑");
					action2All(HIDECHECK);
				}else{
					bottomBtnBar.setVisibility(View.VISIBLE);
					editBtn.setText("取消");
					action2All(SHOWCHECK);
				}
				break;
			case R.id.startAllBtn:
				stopAllBtn.setVisibility(View.VISIBLE);
				startAllBtn.setVisibility(View.INVISIBLE);
				action2All(STARTALL);
				break;
			case R.id.stopAllBtn:
				stopAllBtn.setVisibility(View.INVISIBLE);
				startAllBtn.setVisibility(View.VISIBLE);
				action2All(STOPALL);
				break;
			case R.id.pc:
				//分享到我的电脑
				initShareVideoIntent(SHARE_TO_PC,filePath);
				break;
			case R.id.qq:
				//分享到QQ
				initShareVideoIntent(SHARE_TO_QQ,filePath);
				break;
			case R.id.wx:
				//分享到微信
				initShareVideoIntent(SHARE_TO_WECHAT,filePath);
				break;
			case R.id.xc:
				//拷贝到相册
				Toast.makeText(downloadActivity.this, "分享中...", Toast.LENGTH_LONG).show();
				// The copy runs on a pool thread, and its result is shown on the UI thread.
				final String _from = filePath, _to = DCIM;
				ThreadPoolUtils.execute(new Runnable() {
					@Override
					public void run() {
						final boolean _ok = copyFile(_from,_to)==0;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(_ok){
									Toast.makeText(downloadActivity.this, "文件分享成功！！！", Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(downloadActivity.this, "文件分享失败！！！", Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				});
				break;
			case R.id.bg:
			case R.id.cancel_share:
				doBack();
				break;
			}
		}
	};
	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:// "确认"按钮删除选中的文件
				// DELLIST deletes every checked row, then removes it from the pad.
				action2All(DELLIST);
				break;
			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				hidealert();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Leaves edit mode and moves the tab indicator by half the screen width per page. For example,
	 * with curWidth 1080, page 1 gets leftMargin 540. STOPMUSIC runs before removeAllViews, so it
	 * stops players on the rows of the page being left. Start-all is hidden on both pages, and
	 * only the in-progress page shows stop-all.
	 */
	private void changePage(int position) {
		pageIndex = position;
		bottomBtnBar.setVisibility(View.INVISIBLE);
		editBtn.setText("编辑");
		downingBtn.setTextColor(getResources().getColor(R.color.color_lightgraybg));
		downListBtn.setTextColor(getResources().getColor(R.color.color_lightgraybg));
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mTabLineIv.getLayoutParams();
		if (position == 0) {
			lp.leftMargin = 0;
			stopAllBtn.setVisibility(View.VISIBLE);
			action2All(STOPMUSIC);
		}else if(position == 1){
			lp.leftMargin = dimens.curWidth / 2 * position;
			// The finished page has no progress to poll. Music rows shown (the finished page tapped
			// again) stop playing before they are removed below.
			stopPresTimer();
			action2All(STOPMUSIC);
			stopAllBtn.setVisibility(View.INVISIBLE);
		}
		startAllBtn.setVisibility(View.INVISIBLE);
		mTabLineIv.setLayoutParams(lp);
		// Clears the old rows before the query; if gotDownloaded throws, the pad stays empty.
		downListPad.removeAllViews();
		switch (position) {
		case 0:
			downingBtn.setTextColor(getResources().getColor(R.color.orange));
			gotDownloaded(false);
			break;
		case 1:
			downListBtn.setTextColor(getResources().getColor(R.color.orange));
			gotDownloaded(true);
			break;
		}
	}
	
	//获取外部存储信息
	private void getStorageInfo(){
		// Sizes are compared with 1024 and labelled MB or G. A total of 30000 gives
		// (int)30000*100/1024 = 2929, shown as 29.29G; 512 is shown as 512.0MB.
		if(deviceInfo.getSdcard()){
			sdcard_pb.setVisibility(View.VISIBLE);
			long freeSize = streamDownLoadManager.getSDFreeSize();
			long totalSize = streamDownLoadManager.getSDAllSize();
			String _ts = "";
			if(totalSize > 1024){
				_ts += "总空间" + (1.0 * ((int)totalSize*100/1024))/100 + "G";
			}else{
				_ts += "总空间" + (1.0 * ((int)totalSize*100)/100) + "MB";
			}
			if(freeSize > 1024){
				_ts += "/剩余" + (1.0 * ((int)freeSize*100/1024))/100 + "G";
			}else{
				_ts += "/剩余" + (1.0 * ((int)freeSize*100))/100 + "MB";
			}
			sdcardText.setText(_ts);
			// The bar shows used space: free 6000 of 30000 is 20 percent, so the progress is set
			// to 80.
			Long _pec = 100 * freeSize/totalSize;
			sdcard_pb.setProgress(100 - _pec.intValue());
		}else{
			sdcardText.setText("无外部存储器");
			sdcard_pb.setVisibility(View.INVISIBLE);
		}
	}
	//获取已下载信息
	private void gotDownloaded(Boolean _done) {
		// Columns are read back by index, 0 through 5 in this order.
		String[] columns = new String[]{"vid","type","vname","uname","vUrl","position"};
		String selection = "done=?";
		String doneArg = "0";
		if(_done){
			doneArg = "1";
		}
		String[] selectionArgs = new String[] {doneArg};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		String limit = null;
		// done=0 selects unfinished records, done=1 finished ones.
		Cursor c = mDB.query("downList", columns, selection, selectionArgs, groupBy, having,orderBy, limit);
		c.moveToFirst();
		int listLength = c.getCount();
		try{
			if(listLength > 0){
				JSONObject vList[] = new JSONObject[listLength];
				for(int i=0;i<listLength;i++){
					vList[i] = new JSONObject();
					vList[i].put("id", c.getString(0));
					vList[i].put("type", c.getString(1));
					vList[i].put("title", c.getString(2));
					JSONObject ujs = new JSONObject();
					ujs.put("name", c.getString(3));
					vList[i].put("user", ujs);
					if(_done == false){
						//开始未完成的下载
						if(streamDownLoadManager.findIndex(c.getString(0))==-1){
							//未下载的才开启
							for(int t=0;t<DownLoadInfo.vid.length;t++){
								if(DownLoadInfo.vid[t].equals("")){
									DownLoadInfo.vid[t] = c.getString(0);
									DownLoadInfo.url[t] = c.getString(4);
									DownLoadInfo.title[t] = c.getString(2);
									downloadVideo(c.getString(0),t);
									DownLoadInfo.downloadPosition[t] = c.getInt(5);
									break;
								}
							}
						}
						vList[i].put("size", 0);
					}else{
						String _t = ".mp4";
						if(c.getString(1).equals("music")){
							_t = ".mp3";
						}
						// A finished file's name is title plus .mp3 for music or .mp4 for anything
						// else, under the manager's download path.
						File vFile = new File(streamDownLoadManager.getDownloadPath()+c.getString(2)+_t);
						if(vFile.exists()){
							vList[i].put("size", vFile.length());
						}else{
							//发现原始文件被删除
							vList[i].put("size", 0);
						}
					}
					c.moveToNext();
				}
				creatVideoList(true,vList);
			}else{
				creatVideoList(false,null);
			}
		}catch(Exception e){
		}
		c.close();
	}
	//获取下载地址
	private void downloadVideo(final String _vid,final int _t) {
		// Runs on a pool thread. The result is kept only while handler is set, that is between
		// startPresTimer and stopPresTimer, and only when it has a url (a music id has no video
		// address). A url of "a" and t of "b" give "a?b"; a missing t leaves a trailing "?".
		Runnable relatedRun = new Runnable() {
			@Override
			public void run() {
				JSONObject _downUrlInfo = httpData.getVideoDownloadInfo(_vid);
				if( null != _downUrlInfo && handler != null && _downUrlInfo.has("url")){
					String _downUrl = _downUrlInfo.optString("url", "") + "?" + _downUrlInfo.optString("t", "");
					// This replaces the database url copied into the slot in gotDownloaded.
					DownLoadInfo.url[_t] = _downUrl;
				}
			}
		};
		ThreadPoolUtils.execute(relatedRun);
	}
	private void cancelDownload(String _vid){
		// The transfer is dropped from the manager first, then its database record.
		streamDownLoadManager.removeDownload(_vid);
		streamDownLoadManager.delVideoInDB(_vid);
	}
	/**
	 * Files are found by title: .mp4 for video, .mp3 for music, plus a .jpg thumbnail. Other types
	 * lose only the thumbnail and the record.
	 */
	private void delVideo(String _title,String _vid,String _type){
		//删除文件
		String imgF = _title + ".jpg";
		if(_type.equals("video")){
			String F = _title + ".mp4";
			streamDownLoadManager.delSDFile(F);
		}else if(_type.equals("music")){
			String F = _title + ".mp3";
			streamDownLoadManager.delSDFile(F);
		}
		streamDownLoadManager.delSDFile(imgF);
		//删除数据库
		streamDownLoadManager.delVideoInDB(_vid);
	}
	private void creatVideoList(Boolean _got, JSONObject _vList[]) {
		downListPad.removeAllViews();
		// This keeps action2All from touching the placeholder view.
		nothing = !_got;
		if (_got) {
			editBtn.setVisibility(View.VISIBLE);
			try {
				for(int i=0;i<_vList.length;i++){
					JSONObject _vInfo = _vList[i];
					// Each row's thumbnail path is derived from its title, the same way delVideo
					// names the .jpg it removes.
					_vInfo.put("imageName", streamDownLoadManager.getDownloadPath()+_vInfo.getString("title")+".jpg");
					videoPreLocalView preIcon = new videoPreLocalView(this);
					preIcon.setInfo(_vInfo);
					preIcon.setCallback(this);
					if(pageIndex == 0){
						preIcon.showProgress();
					}else if(preIcon.getType().equals("video")){
						// 视频不需要播放控制
					}else if(preIcon.getType().equals("music")){
						preIcon.showPlayCtrl();
					}
					downListPad.addView(preIcon);
				}
				// Polling starts only for the in-progress page and only when it has rows. If
				// setInfo or addView throws, the rows added so far stay and no timer starts.
				if(pageIndex == 0) startPresTimer();
			} catch (Exception e) {
	        }
		} else {
			editBtn.setVisibility(View.INVISIBLE);
			downListPad.addView(noDownload,LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		}
	}

	/**
	 * Passes the id under the extra key "vid_key" that playerActivity is expected to read.
	 */
	private void openPlayerView(String _vid){
    	Intent intent = new Intent(getApplication(), playerActivity.class);
    	intent.putExtra("vid_key", _vid);
		startActivity(intent);
    }
	private void startPresTimer() {
		Log.d("LOGCAT", "startTimer");
		// 定时任务已在运行
		if (presTask != null) {
			return;
		}
		if (presTimer == null) {
			presTimer = new Timer();
		}

		if (handler == null) {
			// Created on the calling thread, so handleMessage updates the row views on the UI
			// thread while the TimerTask runs on the Timer's own thread.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						action2All(QUERYDOWNLOADING);
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
		}

		if (presTask == null) {
			presTask = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					// stopPresTimer may null handler on the UI thread while this tick runs.
					Handler _h = handler;
					if (_h != null) _h.sendMessage(message);
				}
			};
		}
		// The first tick comes after one second, then one each second.
		presTimer.schedule(presTask, 1000, 1000);
	}
	private void stopPresTimer() {
		if(handler != null){
			// Drops ticks already queued. The null handler also makes downloadVideo discard late
			// results, and makes running ticks skip their send.
			handler.removeMessages(1);
			handler = null;
		}

		if(presTask != null){
			presTask.cancel();
			presTask = null;
		}
		// Every field is nulled so the next startPresTimer builds a new timer, handler and task.
		if(presTimer != null){
			presTimer.cancel();
			presTimer = null;
		}
		Log.d("LOGCAT", "stopPresTimer");
	}
	/**
	 * Closes mDB; setView fetches a database from the helper again on the next resume.
	 */
	public void closeDB() {
        mDB.close();
	}
	
	/**
	 * The back path first hides an open share overlay and closes the screen only when none is
	 * shown.
	 */
	private void doBack(){
		if(bg.getVisibility() == View.VISIBLE){
			bg.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
		}else {	
			finish();
		}
	}
	//复制单个文件，成功返回0，失败返回-1
	public int copyFile(String oldPath, String newPath) { 
	  int result = 0;
	  int bytesum = 0; 
	  int byteread = 0; 
	  try { 
		  File oldfile=new File(oldPath); 
		  if (oldfile.exists()) {
			  // Both streams are closed on an error too (try-with-resources).
			  try (InputStream inStream = new FileInputStream(oldPath); 
			  FileOutputStream fs = new FileOutputStream(newPath)) { 
			  byte[] buffer = new byte[1444]; 
			  while ((byteread= inStream.read(buffer)) != -1) { 
				  bytesum += byteread; 
				  System.out.println(bytesum); 
				  fs.write(buffer, 0, byteread); 
			  } 
			  }
			  return result;
		  } 
		  result = -1;
	  } catch (Exception e) { 
		  System.out.println("复制单个文件操作出错"); 
		  e.printStackTrace(); 
		  result = -1;
	  } 
	  return result; 
	} 
	/**
	 * 调用系统分享功能
	 * SHARE_TO_WECHAT：微信，SHARE_TO_QQ：腾讯QQ，SHARE_TO_PC：我的电脑
	 */
	String SHARE_TO_WECHAT = "com.tencent.mm.ui.tools.ShareImgUI",
			SHARE_TO_QQ = "com.tencent.mobileqq.activity.JumpActivity",
			SHARE_TO_PC = "com.tencent.mobileqq.activity.qfileJumpActivity";
	private void initShareVideoIntent(String type,String filePath){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");//分享的类型
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        if (!resInfo.isEmpty()){
            boolean found = false;
            for (ResolveInfo info : resInfo) {
                if(info.activityInfo.name.contains(type)){
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                    share.setPackage(info.activityInfo.packageName);
                    share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    found = true;
                    break;
                }
            }
            if (!found)
                return;
            startActivity(share);
        }
    } 

	/**
	 * Called by a row with its file path and a copy destination; both are stored for the overlay
	 * buttons, then the dimmed background and share panel are shown.
	 */
	@Override
	public void toShare(String filePath,String dcim) {
		Log.i("url","---toshare---");
		this.filePath = filePath;
		this.DCIM = dcim;
		bg.setVisibility(View.VISIBLE);
		shareLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStop() {
		super.onStop();
		action2All(STOPMUSIC);
		stopPresTimer();
	}
}
