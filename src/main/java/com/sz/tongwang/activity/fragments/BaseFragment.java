/*
 * Empty subclass of the platform android.app.Fragment that adds no fields or methods.
 */
package com.sz.tongwang.activity.fragments;

import android.app.Fragment;

public class BaseFragment extends Fragment{


}
