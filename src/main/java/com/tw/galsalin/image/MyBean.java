/*
 * Plain public-field holder: an id, four strings and an array of URLs.
 */
package com.tw.galsalin.image;

public class MyBean {

	public int id;
	public String avator;
	public String name;
	public String time;
	public String content;
	public String[] urls;
	
}
