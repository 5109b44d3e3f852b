/*
 * Bottom-anchored popup with two action buttons, which share a caller's click listener, and a
 * cancel button, which dismisses it. When a list is given, a grid of head images shows in four
 * fixed-width columns under the dimens scale values. A tap released above the dialog body also
 * dismisses it.
 */
package com.selbemex.babyapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.values.dimens;
import com.selbemex.view.adapter.HeadImagehAdapter;

import java.util.List;

public class SelectPicPopupWindow
        extends PopupWindow {
    private Button btn_take_photo, btn_pick_photo, btn_cancel;
    private View mMenuView;
    private GridView headimageview;



    public void setVideoLabels(){
        btn_take_photo.setText("录制视频");
        btn_pick_photo.setText("本地视频");
    }





    /**
     * These three constructors inflate nothing, so setVideoLabels and setclick need the
     * four-argument constructor.
     */
    public SelectPicPopupWindow(Context context) {
        super(context);
    }

    public SelectPicPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectPicPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("InflateParams")
    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, List<Videoinfo> touxiangs) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.alertselectdialog, null);
        btn_take_photo = (Button) mMenuView.findViewById(R.id.take_usepic);
        btn_pick_photo = (Button) mMenuView.findViewById(R.id.pick_usepic);
        btn_cancel = (Button) mMenuView.findViewById(R.id.cancel_1_usepic);
        headimageview = (GridView) mMenuView.findViewById(R.id.headimageview);
        // Move events are consumed, so the grid does not scroll. Taps still reach the item
        // listener.
        headimageview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        headimageview.setVisibility(View.GONE);
        if (null != touxiangs) {
            HeadImagehAdapter headapter = new HeadImagehAdapter(context, touxiangs);
            headimageview.setStretchMode(GridView.NO_STRETCH);
            headimageview.setVisibility(View.VISIBLE);
            headimageview.setNumColumns(4);
            // Four columns share the scaled width, less 52 units of margin, and each loses 10
            // units of spacing. Example: curWidth 1080 and appScale 1 give (1080 - 52) / 4 - 10 =
            // 247.
            int wi = (int) ((dimens.curWidth - 52 * dimens.appScale) / 4 - 10 * dimens.appScale);
            headimageview.setColumnWidth(wi);


            headimageview.getLayoutParams().height = new Double(300 * dimens.appScaleH).intValue();
            headimageview.setHorizontalSpacing(dimens.appScale.intValue() * 4);
            headimageview.setAdapter(headapter);
        }
        // 取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置按钮监听
        btn_take_photo.setOnClickListener(itemsOnClick);
        btn_pick_photo.setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Semi-transparent black background behind the dialog body.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The top of the alert2_ly body is the boundary, so only a release above the body
                // dismisses. The listener returns true, consuming every touch on the root view.
                int height = mMenuView.findViewById(R.id.alert2_ly).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * Valid only after the four-argument constructor, since headimageview is set only there.
     */
    public void setclick(AdapterView.OnItemClickListener item) {
        headimageview.setOnItemClickListener(item);
    }

    public void close() {
        dismiss();
    }


}
