/*
 * Bottom popup menu offering a photo-change button and a cancel button over a translucent dark
 * background. The change button goes to the listener the creating activity passes in, while
 * cancel, or releasing a touch above the alert1_ly panel, dismisses the popup. The three
 * framework-style constructors build an empty popup without these views.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

public class PicPopupWindow extends PopupWindow{

	private Button btn_chang_photo,btn_cancel;
	private View mMenuView;
	
	public PicPopupWindow(Context context) {
		super(context);
	}

	public PicPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PicPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }
	
	public PicPopupWindow(Activity context,OnClickListener itemsOnClick){
		super(context);
		LayoutInflater inflater = (LayoutInflater)context
		  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alertdialog, null);
		btn_chang_photo = (Button) mMenuView.findViewById(R.id.change_usepic);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel_usepic);
		//取消按钮
		btn_cancel.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			//销毁弹出框
			dismiss();
		  }
		});
		//设置按钮监听
		btn_chang_photo.setOnClickListener(itemsOnClick);
		/* 设置弹出窗口特征 */
		//设置视图
		this.setContentView(mMenuView);
		//设置弹出窗体的宽和高
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置
		//如果在选择框外面则销毁弹出框
		mMenuView .setOnTouchListener(new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			   
			  // A touch released above the top of the alert1_ly panel counts as outside the menu;
			  // returning true for every event means the content view consumes all touches it
			  // receives.
			  int height = (mMenuView.findViewById(R.id.alert1_ly)).getTop();
			  int y= (int) event.getY();
			  if(event.getAction()==MotionEvent.ACTION_UP){
			   if(y<height){
			    dismiss();
			   }
			  }			    
			  return true;
			}
		});
	}
	
	/**
	 * Relabels the change button for video upload; only a popup built with the listener
	 * constructor has btn_chang_photo set.
	 */
	public void setUploadLabel(){
		btn_chang_photo.setText("上传视频");
	}

}
