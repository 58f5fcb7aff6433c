package com.tw.welrolor;

/**
 * The recharge order under RechargeOrderVO: a recharge list row.
 */
public class BillPaymentDetails_x_List extends queryRecharge_x_lsit_x {
}
