/*
 * Buffers registration input as static strings; setnull empties every field.
 */
package com.tw.torranor;

public final class Registered {
	public static String tel = "";
	public  static  String code = "";
	public  static  String mailbox = "";
	public  static  String pwd = "";
	public  static  String pwd1 = "";
	public  static  String name = "";
	public  static String residential_quarters = "";
	public static  String gender = "";
	public static  String residential_quartersID = "";
	
	/**
	 * Unlike the fields above these start null, and only become empty strings once setnull runs.
	 */
	public static String branchName;
	public static String tenement;
	public static String address;

	/** 注册 信息释放 */
	public  static void setnull(){
		// Clears every field, including the three that start null, so a later form starts blank.
		tel = "";
		code = "";
		mailbox = "";
		pwd = "";
		pwd1 = "";
		name = "";
		residential_quarters= "";
	    gender = "";
	    residential_quartersID = "";
	    branchName = "";
		tenement = "";
		address = "";
	}
}
