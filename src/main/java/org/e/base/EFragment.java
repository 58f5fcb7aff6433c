/*
 * Base fragment that inflates the layout from getResId(), injects annotated views and click
 * handlers into getThis(), and calls afterInjectViews once the activity is created. The order on
 * each creation is beforInjectViews, inflation, view injection and click injection, then
 * afterInjectViews later on.
 */
package org.e.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.e.util.InjectUtils;

public abstract class EFragment extends Fragment implements E {

	// 非EActivity需要注入数据时，使用data
	private Bundle data;

	protected Bundle getData() {
		return data;
	}

	public void setData(Bundle data) {
		this.data = data;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		System.out.println("create " + getThis().getClass().getSimpleName());

		beforInjectViews();

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View fragmentView = inflater.inflate(getResId(), container, false);
		InjectUtils.injectViewByAnnotations(inflater.getContext().getPackageName(), fragmentView, getThis());
		InjectUtils.injectOnClickByAnnotations(getThis(), getThis());
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView and before super, so injected fields are already set when
		// subclass code uses them.
		afterInjectViews(savedInstanceState);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 获取日志Tag,如果需要tag请在子类直接重写此方法
	 */
	protected String tag() {
		if (getThis() == null)
			throw new RuntimeException("no implements method \"getThis()\"");
		else
			return getThis().getClass().getSimpleName();
	}

}
