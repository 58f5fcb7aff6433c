/*
 * Dialog in MyDialogStyle that shows the dialog_lock layout and starts the lock_drawable frame
 * animation when it is created.
 */
package com.tw.prirarel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.tongwang.activity.R;

public class xDialogLock extends Dialog {

	private TextView title;
	private ImageView img;

	public xDialogLock (Context context)
	{
		super(context, R.style.MyDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_lock);
		title = (TextView)findViewById(R.id.tipTextView1);
		
        img = (ImageView)this.findViewById(R.id.img1);
        // Starting in onCreate makes the animation run from the first show; a drawable that is not
        // an AnimationDrawable would fail the cast.
        img.setBackgroundResource(R.drawable.lock_drawable);
	
        ((AnimationDrawable) img.getBackground()).start();
	}

}
