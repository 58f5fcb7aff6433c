/*
 * Self reference, layout id and injection hooks for a click-handling component.
 */
package org.e.base;

import android.os.Bundle;
import android.view.View;

public interface E extends View.OnClickListener {

	E getThis();

	int getResId();

	public void beforInjectViews();

	public void afterInjectViews(Bundle savedInstanceState);
}
