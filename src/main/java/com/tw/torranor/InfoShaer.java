/*
 * Holds two app-wide static flags, both false until some caller sets them.
 */
package com.tw.torranor;

public final class InfoShaer {
	/** 信息分享，是否需要释放资源 */
	public static boolean ReleaseIS = false;

	/**分享 删除 */
	public static boolean DeleteShare = false;
}
