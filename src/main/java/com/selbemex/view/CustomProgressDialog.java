/*
 * Builds a title-less loading dialog from its own layout on a transparent window, and touching
 * outside does not close it. Instances come from createDialog, and setMessage returns the dialog
 * for chaining.
 */
package com.selbemex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.selbemex.babyapp.R;

/** Loading dialog: a spinner and one line of text. */
public class CustomProgressDialog extends Dialog {
	private TextView msgT;
	private CustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customprogressdialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCanceledOnTouchOutside(false);
		msgT = (TextView) findViewById(R.id.loadingmsg);
	}
	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}
	public CustomProgressDialog setMessage(String msg) {
		msgT.setText(msg);
		return this;
	}
}
