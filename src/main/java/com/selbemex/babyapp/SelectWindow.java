/*
 * Full-screen, dimmed popup with a prompt and two buttons. All three views report to one
 * caller-supplied click listener, which tells them apart by view id. Touches outside the dialog
 * body dismiss it.
 */
package com.selbemex.babyapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

public class SelectWindow extends PopupWindow {

    private Button btnok, tishitext, sbtncell;
    private View mMenuView;

    @SuppressLint("InflateParams")
    public SelectWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.selectkuang, null);
        tishitext = (Button) mMenuView.findViewById(R.id.tishitext);
        btnok = (Button) mMenuView.findViewById(R.id.sbtnok);
        sbtncell = (Button) mMenuView.findViewById(R.id.sbtncell);
        // The listener is not wrapped, so the popup stays open after these clicks unless the
        // caller dismisses it.
        sbtncell.setOnClickListener(itemsOnClick);
        tishitext.setOnClickListener(itemsOnClick);
        btnok.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // alert1_ly bounds the dialog body. A release above its top or a press below its
                // bottom dismisses, and every touch is consumed.
                int height = mMenuView.findViewById(R.id.alert1_ly).getTop();
                int height2 = mMenuView.findViewById(R.id.alert1_ly).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (y > height2) {
                        dismiss();
                    }
                }


                return true;
            }
        });
    }

    /**
     * Sets the prompt text. tishitext is a Button, so it can also be clicked.
     */
    public void settishitext(String test) {
        tishitext.setText(test);
    }
}
