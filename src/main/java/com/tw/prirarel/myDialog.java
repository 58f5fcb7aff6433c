/*
 * Builds and shows a two-button AlertDialog from the mydialog layout, fills in the message and
 * button labels, and returns it. The three methods differ only in whether the dialog can be
 * cancelled and, in the update variant, in hiding the bt_true button and the txt_hengtiao view. No
 * click listeners are attached here; callers reach the buttons through the returned dialog's
 * window.
 */
package com.tw.prirarel;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sz.tongwang.activity.R;

public  class myDialog {

	/**
	 * Shared by all instances, so each call replaces it and it only refers to the most recently
	 * built dialog.
	 */
	static AlertDialog myDialog;

	public AlertDialog mydialogCancelable(Context context,String txt,
			String txt_true, String txt_false) {
		myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		myDialog.setCancelable(false);
		// Set after show() so the custom layout replaces the content AlertDialog installs when it
		// is first shown.
		myDialog.getWindow().setContentView(R.layout.mydialog);
		Button bt_true = (Button) myDialog.getWindow()
				.findViewById(R.id.bt_true);
		Button bt_false = (Button) myDialog.getWindow().findViewById(
				R.id.bt_false);
		TextView txt_ = (TextView) myDialog.getWindow()
				.findViewById(R.id.txt);
		txt_.setText(txt);
		bt_true.setText(txt_true);
		bt_false.setText(txt_false);

		return myDialog;
	}

	
	/**
	 * Same as mydialogCancelable but leaves the dialog cancelable, so the back key can dismiss it.
	 */
	public AlertDialog mydialog(Context context,String txt,
			String txt_true, String txt_false) {
		myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.mydialog);
		Button bt_true = (Button) myDialog.getWindow()
				.findViewById(R.id.bt_true);
		Button bt_false = (Button) myDialog.getWindow().findViewById(
				R.id.bt_false);
		TextView txt_ = (TextView) myDialog.getWindow()
				.findViewById(R.id.txt);
		txt_.setText(txt);
		bt_true.setText(txt_true);
		bt_false.setText(txt_false);

		return myDialog;
	}
	
	
	public AlertDialog mydialogupdate(Context context,String txt, String txt_false) {
		myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		myDialog.setCancelable(false);
		myDialog.getWindow().setContentView(R.layout.mydialog);
		Button bt_true = (Button) myDialog.getWindow()
				.findViewById(R.id.bt_true);
		TextView txt_hengtiao = (TextView) myDialog.getWindow().findViewById(R.id.txt_hengtiao);
		txt_hengtiao.setVisibility(View.GONE);
		bt_true.setVisibility(View.GONE);
		Button bt_false = (Button) myDialog.getWindow().findViewById(
				R.id.bt_false);
		
		TextView txt_ = (TextView) myDialog.getWindow()
				.findViewById(R.id.txt);
		
		txt_.setText(txt);
		bt_false.setText(txt_false);
		
		return myDialog;
	}
	

}
