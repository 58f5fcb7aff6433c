/*
 * Same pattern as myDialog but uses the mydialog_2 layout, where only the bt_false button and the
 * message view are filled in. Each method shows a new AlertDialog, stores it in the shared static
 * field and returns it. mydialogCancelable and mydialogupdate turn cancelling off, while mydialog
 * leaves it on.
 */
package com.tw.prirarel;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sz.tongwang.activity.R;

public  class myDialog_2 {

	/**
	 * Static, so every instance shares it and it holds only the most recently built dialog.
	 */
	static AlertDialog myDialog_2;

	public AlertDialog mydialogCancelable(Context context,String txt,
			String txt_true, String txt_false) {
		myDialog_2 = new AlertDialog.Builder(context).create();
		myDialog_2.show();
		myDialog_2.setCancelable(false);
		// Must come after show(); the dialog installs its own content then, which would otherwise
		// replace this layout.
		myDialog_2.getWindow().setContentView(R.layout.mydialog_2);
		Button bt_false = (Button) myDialog_2.getWindow().findViewById(
				R.id.bt_false);
		TextView txt_ = (TextView) myDialog_2.getWindow()
				.findViewById(R.id.txt);
		txt_.setText(txt);
		bt_false.setText(txt_false);

		return myDialog_2;
	}

	
	public AlertDialog mydialog(Context context,String txt,
			String txt_true, String txt_false) {
		myDialog_2 = new AlertDialog.Builder(context).create();
		myDialog_2.show();
		myDialog_2.getWindow().setContentView(R.layout.mydialog_2);
		Button bt_false = (Button) myDialog_2.getWindow().findViewById(
				R.id.bt_false);
		TextView txt_ = (TextView) myDialog_2.getWindow()
				.findViewById(R.id.txt);
		txt_.setText(txt);
		bt_false.setText(txt_false);

		return myDialog_2;
	}
	
	
	public AlertDialog mydialogupdate(Context context,String txt, String txt_false) {
		myDialog_2 = new AlertDialog.Builder(context).create();
		myDialog_2.show();
		myDialog_2.setCancelable(false);
		myDialog_2.getWindow().setContentView(R.layout.mydialog_2);
		
		TextView txt_hengtiao = (TextView) myDialog_2.getWindow().findViewById(R.id.txt_hengtiao);
		// Only this variant hides txt_hengtiao; the other two leave it as the layout defines it.
		txt_hengtiao.setVisibility(View.GONE);
		
		Button bt_false = (Button) myDialog_2.getWindow().findViewById(
				R.id.bt_false);
		
		TextView txt_ = (TextView) myDialog_2.getWindow()
				.findViewById(R.id.txt);
		
		txt_.setText(txt);
		bt_false.setText(txt_false);
		
		return myDialog_2;
	}
	

}
