/*
 * Wraps one BillPaymentDetails_x_List value in the public field RechargeOrderVO, which can be
 * reached directly or through its accessors.
 */
package com.tw.welrolor;

public class BillPaymentDetails_x {

	public BillPaymentDetails_x_List RechargeOrderVO;

	public BillPaymentDetails_x_List getRechargeOrderVO() {
		return RechargeOrderVO;
	}

	public void setRechargeOrderVO(BillPaymentDetails_x_List rechargeOrderVO) {
		RechargeOrderVO = rechargeOrderVO;
	}

}
