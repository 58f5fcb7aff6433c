/*
 * Dialog in MyDialogStyle that shows the dialog layout and starts its image's frame animation as
 * soon as it is created.
 */
package com.tw.prirarel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.tongwang.activity.R;

public class xDialog extends Dialog {

	private TextView title;
	private ImageView img;

	public xDialog (Context context)
	{
		super(context, R.style.MyDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog);
		title = (TextView)findViewById(R.id.tipTextView);
		
        img = (ImageView)this.findViewById(R.id.img);
        // The cast that follows needs this resource to be an animation-list drawable, or onCreate
        // throws ClassCastException.
        img.setBackgroundResource(R.drawable.drop_down_router_drawable);

        ((AnimationDrawable) img.getBackground()).start();
	}

}
