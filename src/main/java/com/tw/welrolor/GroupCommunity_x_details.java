/*
 * Holds one label entry: a code, an int id, a logo path string, a remark and Identification2, all
 * public and also reachable through accessors. Nothing is validated, so unset strings are null and
 * lableID is 0.
 */
package com.tw.welrolor;

public class GroupCommunity_x_details {
	public String lableCode;
	public int lableID;
	public String lableLogoPath;
	public String lableRemark;
	/**
	 * Capitalised field name; its accessors are getIdentification2 and setIdentification2.
	 */
	public String Identification2;

	public String getLableCode() {
		return lableCode;
	}

	public void setLableCode(String lableCode) {
		this.lableCode = lableCode;
	}

	public int getLableID() {
		return lableID;
	}

	public void setLableID(int lableID) {
		this.lableID = lableID;
	}

	public String getLableLogoPath() {
		return lableLogoPath;
	}

	public void setLableLogoPath(String lableLogoPath) {
		this.lableLogoPath = lableLogoPath;
	}

	public String getLableRemark() {
		return lableRemark;
	}

	public void setLableRemark(String lableRemark) {
		this.lableRemark = lableRemark;
	}

	public String getIdentification2() {
		return Identification2;
	}

	public void setIdentification2(String identification2) {
		Identification2 = identification2;
	}

}
