/*
 * Keeps a static list of selected image strings shared across the app, plus a static counter.
 */
package com.sz.tongwang.imageloader;

import java.util.LinkedList;
import java.util.List;

/**
 * 存放选择的图片
 */
public class ImgList {
	public static List<String> mSelectedImage;
    public static int make=0;
    /**
     * Creates the list only when it is still null, so repeat calls keep the existing entries.
     */
    public static void listNew(){
    	if(mSelectedImage==null){
    		mSelectedImage = new LinkedList<String>();
    	}
    }
}
