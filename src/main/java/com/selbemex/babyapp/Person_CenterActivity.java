/*
 * Edits the signed-in user's profile and avatar, reading the current user from the Commdata
 * application object. onCreate fills the form from that user and starts a background fetch of the
 * server copy. Every background thread reports back through one Handler, keyed by message what: 0
 * is the save result, 1 the fetched profile, 3 the preset avatar list and 4 the preset avatar
 * upload. Tapping the avatar lists preset heads; the picker popup can also start the camera or
 * gallery, whose image goes through the system crop activity and is saved as a PNG. Saving checks
 * two fields, posts the form on a thread and starts whichever avatar upload loadtype selects.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.DataModel.bean.VideosLooked;
import com.selbemex.asynctask.MyTask;
import com.selbemex.babyapp.config.deviceInfo;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.imageLoader;
import com.selbemex.values.dimens;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * 用户信息更新界面
 */
public class Person_CenterActivity extends Activity {
	private LayoutInflater inflater;
	private PicPopupWindow menuWindow;
	private SelectPicPopupWindow selectMenuWindow;
	private TishiWindow tishiwindow;
	private TextView birday;//生日
	private EditText nichengtext;//昵称
	private EditText realname;//真实姓名
	private EditText telephone;//电话
	private LinearLayout linebir;//生日控件
	private EditText qq;//QQ
	private EditText qian;//个性签名
	private ImageView imageurl;//头像
	private LinearLayout back;//返回
	private Button exit;//保存
	private EditText address;//地址
	private RadioButton rbMale, rbfaMale;//性别
	private Userinfo user;//用户信息
	/**
	 * Written by the save thread and read by the handler's case 0 once the message arrives; the
	 * message obj carries the same value but is not read.
	 */
	private Boolean isupdate=false;
	/**
	 * Set only by setPicToView from the crop result; if it is non-null after a successful save, it
	 * becomes the cached user's avatar bitmap.
	 */
	private Bitmap changeBitmap=null;
	private Context context;
	/**
	 * Server copy of the profile; while it is null, case 1 only repaints the form from user.
	 */
	private Userinfo fetchedUser;
	/**
	 * Reply of UserService.getheads; case 3 opens the picker only when it is non-null.
	 */
	private VideosLooked vtouxiang;
	private ItemClickListener itemc=new ItemClickListener();;//头像列表点击监听
	/**
	 * Records shown in the preset picker, replaced on each fetch; a position tapped in the picker
	 * indexes this list.
	 */
	private List<Videoinfo> touxiangs;
	private String type="";//类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_userinfodata);
		Commdata data=(Commdata) getApplication();
		// user is null when the application holds no current user; init then returns before
		// binding any view.
		user=data.getCurrentUser();
		context=this;
		type=getIntent().getStringExtra("type");
		init();
		// The server profile is fetched in every mode, "qiandao" too: the save sends every field,
		// so a form without the stored phone, QQ and address would wipe them.
		getuser();	
	}
	
	private Userinfo updateuser;
	/**
	 * Binds the form views, wires the shared click listener and fills nickname, signature and
	 * birthday from the cached user; real name, phone, QQ and address wait for the server fetch.
	 * tishiwindow is built before the null check, so it exists even when the form is not bound.
	 */
	private void init(){
		inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		tishiwindow=new TishiWindow(this, itemsOnClick);
		if(user==null){
			return;
		}
		// updateuser refers to the same object as user, not a copy.
		updateuser=user;
		//初始化控件 
		imageurl=(ImageView) findViewById(R.id.imageurl);
		nichengtext=(EditText) findViewById(R.id.nichengtext);
		birday=(TextView) findViewById(R.id.birday);
		back=(LinearLayout) findViewById(R.id.back);
		qian=(EditText) findViewById(R.id.qian);
		realname=(EditText) findViewById(R.id.realname);
		qq=(EditText) findViewById(R.id.qq);
		telephone=(EditText) findViewById(R.id.telephone);
		address=(EditText) findViewById(R.id.address);
		rbMale = (RadioButton)findViewById(R.id.rbMale);
		rbfaMale = (RadioButton)findViewById(R.id.rbfaMale);
		RadioGroup group=(RadioGroup)this.findViewById(R.id.radiogroup);
		//监听RadioGroup的改变时间
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(group.getCheckedRadioButtonId()==R.id.rbMale){
					sexstr="男";
				}else{
					sexstr="女";
				}
			}
		});
		linebir=(LinearLayout) findViewById(R.id.linebir);
		linebir.setOnClickListener(btnlis);
		exit=(Button) findViewById(R.id.exit);
		exit.setOnClickListener(btnlis);
		back.setOnClickListener(btnlis);
		imageurl.setOnClickListener(btnlis);
		// The avatar view is sized to 150 scaled pixels per side, e.g. appScale 1.5 gives 225 by
		// 225, with intValue dropping any fraction. The bitmap is fetched on the thread pool and
		// set on the UI thread through post.
		if(user.getImageUrl()!=null){
			double _h=150*dimens.appScale;
			double _w=150*dimens.appScale;
			final Double _dh=new Double(_h);
			final Double _dw=new Double(_w);
			imageurl.getLayoutParams().height=_dh.intValue();
			imageurl.getLayoutParams().width=_dw.intValue();
			// loadFailed is cleared before the load and set back to true only if scheduling the load
			// throws.
			imageLoader.loadFailed=false;
			try {
				int _fw=_dw.intValue();
				int _fh=_dh.intValue();
				final Runnable bmpR=new Runnable() {
					@Override
					public void run() {
					    final Bitmap imgbmp = imageLoader.returnBitMap(user.getImageUrl(),_fw,_fh);
					    imageurl.post(new Runnable() {
							@Override
							public void run() {
								  imageurl.setImageBitmap(imgbmp);
							}
						});
					}
				}; 
				ThreadPoolUtils.execute(bmpR);
			} catch (Exception e) {
				imageLoader.loadFailed=true;
			}
		}
		nichengtext.setText(user.getName());
		qian.setText(user.getQian());
		birday.setText(user.getBirthday());
		
	}
	
	/**
	 * Does nothing when no user is cached.
	 */
	private void getuser(){
		new Thread(){
			public void run(){
				if(user!=null){
				// The handler's case 1 reads the fetchedUser field, not msg.obj.
				fetchedUser=UserService.getuserinfo(user.getId(), user.getHead());
					Message  message=new Message();
					message.obj=fetchedUser;
					message.what=1;
					handler.sendMessage(message);	
				}
			}
		}.start();
	}
	
	
	//请求自定义头像 //
	private void requesttouxiangs(){
		// Each tap on the avatar starts a new thread and request; case 3 then builds a fresh
		// picker from the reply.
		new Thread(){
			public void run(){
				vtouxiang=UserService.getheads();
				Message message=new Message();
				message.obj=vtouxiang;
				message.what=3;
				handler.sendMessage(message);
			}
		}.start();
		
	}
	
	
	/**
	 * Male by default, until the RadioGroup listener or the fetched profile changes the checked
	 * button.
	 */
	private String sexstr="男";//性别
	private String birstr="1990-05-09";//生日
	
	// 按钮点击监听
	private OnClickListener btnlis=new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back:
					Person_CenterActivity.this.finish();
				break;
				case R.id.imageurl:
					requesttouxiangs();
				break;
				case R.id.linebir:
					// Id 1 is the only id onCreateDialog handles; as a managed dialog, the
					// activity builds it on the first call and reuses it afterwards.
					showDialog(1);
				break;
				case R.id.exit:
					// Only real name and phone are trimmed; the other fields are sent as typed.
					// The nickname check comes first, so at most one message shows per tap.
					String nichengvalue=nichengtext.getText().toString();		
					String birdayvalue=birday.getText().toString();
					String qianvalue=qian.getText().toString();
					String rname=realname.getText().toString().trim();
					String tephone=telephone.getText().toString().trim();
					String qqtext=qq.getText().toString();
					String adres=address.getText().toString();
					// The final copy lets the thread send the sex chosen at tap time.
					final String sexstr1=sexstr;
					if(Stringcommon.isblank(nichengvalue)){
						tishiwindow.settishitext("昵称不能为空");
						tishiwindow.showAtLocation((View) Person_CenterActivity.this.findViewById(R.id.system_pic_tab), Gravity.CENTER, 0, 0);
						
					}else if(Stringcommon.isblank(rname)){
						tishiwindow.settishitext("真实姓名不能为空");
						tishiwindow.showAtLocation((View) Person_CenterActivity.this.findViewById(R.id.system_pic_tab), Gravity.CENTER, 0, 0);
						
					}else{
						final String hstr=user.getHead();
						new Thread(){
						public void run(){
						isupdate=UserService.updateuser(nichengvalue,birdayvalue,qianvalue,hstr,rname,tephone,adres,qqtext,sexstr1);
							Message message=new Message();
							message.what=0;
							message.obj=isupdate;
							handler.sendMessage(message);
						}
						}.start();
						// The avatar upload starts without waiting for the profile save result.
						uploadimage();//上传用户头像
					}		
					
				break;
			}
		}
	};
	
/**
 * Built during field initialisation on the UI thread, so handleMessage runs there and may touch
 * views.
 */
private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		    switch(msg.what){
		    case 0:
		    	// The activity finishes in both branches; on failure the cached user keeps its old
		    	// values.
		    	if(!isupdate){
		    		Toast.makeText(context, "抱歉,保存信息失败", Toast.LENGTH_SHORT).show();
		    		Person_CenterActivity.this.finish();
				}else{
					// On success the cached user is rewritten from the form and stored back in the
					// application, and an "updateuserinfo" broadcast is sent before closing.
					user.setRealname(""+realname.getText());
					user.setTelephone(""+telephone.getText());
					user.setQq(""+qq.getText());
					user.setAddress(""+address.getText());
					user.setName(nichengtext.getText().toString());
					// Trimming removes the leading spaces the date picker writes into the label.
					user.setBirthday(birday.getText().toString().trim());
					user.setQian(qian.getText().toString());
					user.setSex(sexstr);
					if(changeBitmap!=null){
						user.setBitmapImage(changeBitmap);
					}
					Commdata data=(Commdata) getApplication();
					data.setUser(user);
					Intent intent=new Intent();
					intent.setAction("updateuserinfo");
					context.sendBroadcast(intent);
					Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
		    		Person_CenterActivity.this.finish();
				}
		    	
		    break;
		    case 1:
		    	if(fetchedUser!=null){
		    		user.setAddress(fetchedUser.getAddress());
		    		user.setTelephone(fetchedUser.getTelephone());
		    		user.setQq(fetchedUser.getQq());
		    		user.setRealname(fetchedUser.getRealname());
		    		user.setName(fetchedUser.getName());
		    		user.setBirthday(fetchedUser.getBirthday());
					user.setQian(fetchedUser.getQian());
					// Padding on the server value is trimmed before comparing; any value other
					// than 女 checks male. Checking a button inside the RadioGroup fires its
					// listener, so sexstr follows the fetched value.
					user.setSex(fetchedUser.getSex().trim());
					if(user.getSex().equals("女")){
						rbMale.setChecked(false);
						rbfaMale.setChecked(true);
					}else{
						rbMale.setChecked(true);
						rbfaMale.setChecked(false);
					}
					Commdata app=(Commdata) getApplication();
					app.setUser(user);
		    	}
	    		// The avatar is reloaded with the same 150-scaled sizing as init.
	    		if(user.getImageUrl()!=null){
	    			double _h=150*dimens.appScale;
					double _w=150*dimens.appScale;
	    			final Double _dh=new Double(_h);
					final Double _dw=new Double(_w);
					imageurl.getLayoutParams().height=_dh.intValue();
					imageurl.getLayoutParams().width=_dw.intValue();
					int _fw=_dw.intValue();
					int _fh=_dh.intValue();
					Runnable bmpR=new Runnable() {
						@Override
						public void run() {
						    final Bitmap imgbmp = imageLoader.returnBitMap(user.getImageUrl(),_fw,_fh);
						    imageurl.post(new Runnable() {
								@Override
								public void run() {
									  imageurl.setImageBitmap(imgbmp);
								}
							});
						}
					}; 
					ThreadPoolUtils.execute(bmpR);
	    		}
    		// Runs whether or not the fetch returned a profile, filling all seven text fields from
    		// user.
    		nichengtext.setText(user.getName());		
			realname.setText(user.getRealname());
			telephone.setText(user.getTelephone());
			qq.setText(user.getQq());
			address.setText(user.getAddress());
			qian.setText(user.getQian());
			birday.setText(user.getBirthday());
		    break;
		    case 3:
		    	// A null reply opens nothing and shows no message.
		    	if(vtouxiang!=null){
		    		touxiangs=vtouxiang.getRecords();
		    		// The popup gets selectItemsOnClick for its camera and gallery buttons and
		    		// itemc for taps on the preset grid.
		    		selectMenuWindow = new SelectPicPopupWindow(Person_CenterActivity.this, selectItemsOnClick,touxiangs);
		    		selectMenuWindow.setclick(itemc);
		    		selectMenuWindow.showAtLocation((View) Person_CenterActivity.this.findViewById(R.id.system_pic_tab), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}	    		
		    break;
		    case 4:
		    	break;
		    }
		}
	};
	/**
	 * Shared by tishiwindow and the menu popup; btnok closes the validation message.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(menuWindow!=null&& menuWindow.isShowing()){
				menuWindow.dismiss();
			}
			switch (v.getId()) {
			case R.id.btnok:
				if(tishiwindow.isShowing()){
					tishiwindow.dismiss();
				}
			break;
			case R.id.change_usepic:
				menuWindow.dismiss();
				requesttouxiangs();
				break;
			}
		}

	};
	/**
	 * Closes the picker first, then starts the camera or gallery; their results return through
	 * onActivityResult with request codes 2 and 1.
	 */
	private OnClickListener selectItemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
				selectMenuWindow.dismiss();
			switch (v.getId()) {
			
			case R.id.take_usepic:
				 Log.d("ddd", "www==拍照");
				 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				 // The camera writes the full photo to xiaoma.jpg in the cache root instead of
				 // returning it in the intent.
				 intent.putExtra(MediaStore.EXTRA_OUTPUT,
					             Uri.fromFile(new File(deviceInfo.cacheRoot,"xiaoma.jpg")));
				startActivityForResult(intent, 2);// 采用ForResult打开 
				break;
			case R.id.pick_usepic://选择头像
				  Log.d("ddd", "www==选择头像");
				  Intent intent1 = new Intent(Intent.ACTION_PICK,null);
				  intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*"); 
				  startActivityForResult(intent1, 1);// 采用ForResult打开 
				break;
			}
		}

	};
	
	/**
	 * Handles taps in the preset grid, headimageview: it closes the picker, shows the chosen head
	 * in the avatar view and sets loadtype to 0 so the next save uploads that choice.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowid) {
			  switch(parent.getId()){
			  case R.id.headimageview:
				    selectMenuWindow.close();
				    double _h=150*dimens.appScale;
					double _w=150*dimens.appScale;
	    			final Double _dh=new Double(_h);
					final Double _dw=new Double(_w);
					imageurl.getLayoutParams().height=_dh.intValue();
					imageurl.getLayoutParams().width=_dw.intValue();
					final Videoinfo touxiang=touxiangs.get(position);
					// uploadimage reads this index on save; a later crop switches loadtype to 1,
					// and a later preset tap switches it back, so the last choice wins.
					imagepo=position;
					int _fw=_dw.intValue();
					int _fh=_dh.intValue();
					Runnable bmpR=new Runnable() {
						@Override
						public void run() {
						    final Bitmap imgbmp = imageLoader.returnBitMap(touxiang.getVideoImgurl(),_fw,_fh);
						    imageurl.post(new Runnable() {
								@Override
								public void run() {
									  imageurl.setImageBitmap(imgbmp);
								}
							});
						}
					}; 
					ThreadPoolUtils.execute(bmpR);
					Log.i("eee", "位置"+position);
					loadtype="0";
					
			      break;	  
			  }
		}	
	}
	
	
	/**
	 * Gallery and camera results feed startPhotoZoom, whose result comes back as request 3 and
	 * goes to setPicToView. A camera result that is not RESULT_OK returns early without calling
	 * super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 switch (requestCode) {
		 case 1://直接从相册获取  
             if (resultCode == RESULT_OK) {
            	 Log.d("ddd", "www==直接从相册获取");
                 if (data != null && data.getData() != null) {
                     startPhotoZoom(data.getData());
                 }
                
             }
             break;
         case 2://调用相机拍照时  
             if (resultCode == RESULT_OK) {
            	 Log.d("ddd", "www==调用相机拍照时");
            	 File temp = new File(deviceInfo.cacheRoot+"xiaoma.jpg");
                 if(temp.exists()){
                	 startPhotoZoom(Uri.fromFile(temp));
                 }
                 break;
             }
             return;
         case 3://取得裁剪后的图片  
             if (resultCode == RESULT_OK) {  
                  if (data != null) {  
                	  setPicToView(data);  
                  }  
              }  
             break;  
         default:  
              break;  
         }  
          
          super.onActivityResult(requestCode, resultCode, data);  
	    }
	
	
	/** 
     * 裁剪图片方法实现 
     *  
     * @param uri 
     */
	public void startPhotoZoom(Uri uri) {
       Intent intent = new Intent("com.android.camera.action.CROP");  
       intent.setDataAndType(uri, "image/*");
       // 设置裁剪
       intent.putExtra("crop", "true");
       // aspectX aspectY 是宽高的比例 
       intent.putExtra("aspectX", 1); 
       intent.putExtra("aspectY", 1);  
       // outputX outputY 是裁剪图片宽高
       intent.putExtra("outputX", 150); 
       intent.putExtra("outputY", 150);
       // return-data makes the crop activity put the bitmap in the result extras under "data",
       // which setPicToView reads.
       intent.putExtra("return-data", true);  
       startActivityForResult(intent, 3);  
      }  

	
	
	/**
     * 保存裁剪之后的图片数据
     *  
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
       // If the result has no extras or no "data" bitmap, nothing changes and loadtype keeps its
       // earlier value.
       Bundle extras = picdata.getExtras();
       if (extras != null) {  
            changeBitmap = extras.getParcelable("data");  
            if(changeBitmap!=null){
            	imageurl.setImageBitmap(changeBitmap);
            	saveMyBitmap(changeBitmap);
            	// path, imagename and urlstr describe the PNG that uploadimage's case 1 sends;
            	// saveMyBitmap has just written it.
            	path=deviceInfo.cacheRoot+"/caijian.png";
            	imagename="caijian.png";
            	urlstr=UserService.getRootUrl()+"/upload/avatar";
            	loadtype="1";
            }
         }  
     }	  

    
    
    //上传替换头像 
    private String loadtype="-1",path="",imagename="";
    private String urlstr=""+UserService.getRootUrl();
    private int imagepo=-1;
    
    
    /**
     * Called only from the save branch, after both field checks pass.
     */
    private void uploadimage(){
    	if(loadtype.equals("-1")){
			return;
		}if(loadtype.equals("0")){//自定义头像
			new Thread(){
				public void run(){
					Videoinfo touxiang=touxiangs.get(imagepo);
					// For a preset, the server gets the record's video name rather than image
					// data.
					Boolean b=UserService.uploadimg(user.getHead(), touxiang.getVideoName());
					Message message=new Message();
					message.what=4;
					message.obj=b;
					handler.sendMessage(message);
				}
			}.start();	
		}else if(loadtype.equals("1")){//裁剪后的头像
			// This call's result is not reported to the handler.
			MyTask.uploadFile(user.getHead(), urlstr, imagename, path);
		}	
    }
    
    //保存图片到本地
    public void saveMyBitmap( Bitmap bitmap){   
        // Overwrites caijian.png in the cache directory, the file uploadimage sends. An IOException
        // is only printed, and the caller is not told.
        File f = new File(deviceInfo.cacheRoot, "caijian.png");
        try {   
            f.createNewFile();   
            FileOutputStream fOut = new FileOutputStream(f);   
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);   
            fOut.flush();   
            fOut.close();   
        } catch (IOException e) {   
            e.printStackTrace();   
        }   
    }   
    
    
    /**
	 *  选择时间控件
	 */
	private Calendar c = null;    
	/**
	 * The picker opens on today's date, not on the birthday shown.
	 */
	@Override    
	protected Dialog onCreateDialog(int id) {   
		Dialog dialog=null;    
		switch (id) {    
		case 1:    
			//得到系统的日历    
			c = Calendar.getInstance();    
			//建立dialog并返回之  
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener(){
						@Override
						public void onDateSet(DatePicker dp,
								int year, int month, int dayOfMonth) {
							// The month arrives zero-based, hence month+1: month index 0 and day 5
							// appear as "-1-5" after the year, behind six leading spaces.
							birday.setText("      "+year+"-"+(month+1)+"-"+dayOfMonth);
						}    
			},c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));    
			break;    
		}    
		return dialog;    
	} 	
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
