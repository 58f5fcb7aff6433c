/*
 * Fixes the generic spinner adapter's item type to String, adding no behavior.
 */
package com.tw.prirarel.spinner;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String>
{

	public NormalSpinerAdapter(Context context)
	{
		super(context);
	}

}
