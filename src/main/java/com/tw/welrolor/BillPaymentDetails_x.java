package com.tw.welrolor;

public class BillPaymentDetails_x {

	/**
	 * Upper-case public field name; setRechargeOrderVO assigns the same field, so both routes stay
	 * in step.
	 */
	public BillPaymentDetails_x_List RechargeOrderVO;

	public BillPaymentDetails_x_List getRechargeOrderVO() {
		return RechargeOrderVO;
	}

	public void setRechargeOrderVO(BillPaymentDetails_x_List rechargeOrderVO) {
		RechargeOrderVO = rechargeOrderVO;
	}

}
