/*
 * Holds one repair request as shown on its detail page: id, name and description, three time
 * strings, the person and phone that accepted it, a handled flag, image paths and three scores.
 * Callers use state to choose between handled and pending views and use the scores to tell whether
 * the request has been rated yet, since all three stay 0 until rated.
 */
package com.tw.welrolor;

/**
 * One repair request. state is true once handled; the scores are 0 until rated (1..5).
 * imgPath is a comma-separated list of image URLs, "" for none.
 */
public class RepairDetails_y {

	/**
	 * Int id; 0 means never set.
	 */
	private int id;
	private String repairName;
	private String descr;
	private String createTime;
	private String expectedEndTime;
	/**
	 * Time text as received; it may be null while the request is not finished.
	 */
	private String endTime;
	private String acceptPerson;
	private String acceptTel;
	/**
	 * A boolean, unlike the int state codes on the broadband rows, so there are only two cases to
	 * handle.
	 */
	private boolean state;
	/**
	 * Check for "" before splitting, because "".split(",") gives an array holding one empty
	 * string, while "a,b".split(",") gives two entries.
	 */
	private String imgPath;
	/**
	 * 0 until rated and otherwise between 1 and 5, so a test of serviceScore > 0 tells whether the
	 * request has been rated.
	 */
	private int serviceScore;
	/**
	 * Same range and 0 rule as serviceScore.
	 */
	private int responseScore;
	/**
	 * Same range and 0 rule as serviceScore.
	 */
	private int satisfactionScore;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getRepairName() { return repairName; }
	public void setRepairName(String repairName) { this.repairName = repairName; }
	public String getDescr() { return descr; }
	public void setDescr(String descr) { this.descr = descr; }
	public String getCreateTime() { return createTime; }
	/**
	 * Expected finish time as text, not parsed, so it is not compared with endTime here.
	 */
	public String getExpectedEndTime() { return expectedEndTime; }
	public void setExpectedEndTime(String expectedEndTime) { this.expectedEndTime = expectedEndTime; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
	public String getAcceptPerson() { return acceptPerson; }
	public void setAcceptPerson(String acceptPerson) { this.acceptPerson = acceptPerson; }
	public String getAcceptTel() { return acceptTel; }
	public void setAcceptTel(String acceptTel) { this.acceptTel = acceptTel; }
	public boolean isState() { return state; }
	public void setState(boolean state) { this.state = state; }
	public String getImgPath() { return imgPath; }
	public void setImgPath(String imgPath) { this.imgPath = imgPath; }
	public int getServiceScore() { return serviceScore; }
	public void setServiceScore(int serviceScore) { this.serviceScore = serviceScore; }
	public int getResponseScore() { return responseScore; }
	public void setResponseScore(int responseScore) { this.responseScore = responseScore; }
	public int getSatisfactionScore() { return satisfactionScore; }
	public void setSatisfactionScore(int satisfactionScore) { this.satisfactionScore = satisfactionScore; }
}
