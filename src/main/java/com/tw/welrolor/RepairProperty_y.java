package com.tw.welrolor;

/**
 * One repair request in the list; imgPath is a comma-separated list of URLs, "" for none.
 */
public class RepairProperty_y {

	private int id;
	private String repairName;
	private String createTime;
	/**
	 * An empty string means no images. Test for "" before splitting, because "".split(",") returns
	 * one empty element, not an empty array.
	 */
	private String imgPath;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getRepairName() { return repairName; }
	public void setRepairName(String repairName) { this.repairName = repairName; }
	public String getCreateTime() { return createTime; }
	public void setCreateTime(String createTime) { this.createTime = createTime; }
	public String getImgPath() { return imgPath; }
	public void setImgPath(String imgPath) { this.imgPath = imgPath; }
}
