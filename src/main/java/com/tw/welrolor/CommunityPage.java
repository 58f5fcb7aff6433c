/*
 * Wraps one Community_x value in a public field with a plain getter and setter.
 */
package com.tw.welrolor;

public class CommunityPage {

	public Community_x communityPage;

	public Community_x getCommunityPage() {
		return communityPage;
	}

	public void setCommunityPage(Community_x communityPage) {
		this.communityPage = communityPage;
	}

}
