/*
 * Dialog on the dialog_lock layout that swaps its image for a result-specific drawable through
 * view() and closes when the root view is tapped. view() uses img, which is only assigned in
 * onCreate, so it must be called after the dialog has been shown at least once.
 */
package com.tw.prirarel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sz.tongwang.activity.R;

public class xDialogLockTwo extends Dialog {

	public ImageView img;
	private String mark = "true";
	private LinearLayout layout ;

	public xDialogLockTwo (Context context)
	{
		super(context, R.style.MyDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_lock);
		layout = (LinearLayout) findViewById(R.id.dialog_view);
		// Any tap on the root layout dismisses the dialog, whichever image is showing.
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
        // Public, so callers can also change the image directly once onCreate has run.
        img = (ImageView) findViewById(R.id.img1);
	}
	
	
	/**
	 * Picks the image for the unlock result; an unknown value leaves the image unchanged, and a
	 * null result throws.
	 */
	public void view(String result) {
		mark = result;
		if (mark.equals("true")) {
			img.setBackgroundResource(R.drawable.lock_anmition_sueccess);
		}else if (mark.equals("false")) {
			img.setBackgroundResource(R.drawable.lock_anmition_fail_other);
		}else if (mark.equals("false_one")) {
			img.setBackgroundResource(R.drawable.lock_anmition_fail_distance);
		}else if (mark.equals("false_two")) {
			img.setBackgroundResource(R.drawable.lock_anmition_fail_web);
		}
	}

}
