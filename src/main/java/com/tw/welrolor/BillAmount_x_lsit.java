package com.tw.welrolor;

/**
 * One phone-bill denomination: par is the face value in yuan, discountPar the price to pay.
 */
public class BillAmount_x_lsit {

	private int id;
	private int par;
	/**
	 * discountPar is text while par is an int, so parse it before doing arithmetic or comparing it
	 * with par.
	 */
	private String discountPar;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getPar() { return par; }
	public void setPar(int par) { this.par = par; }
	public String getDiscountPar() { return discountPar; }
	public void setDiscountPar(String discountPar) { this.discountPar = discountPar; }
}
