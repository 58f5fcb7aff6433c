package com.tw.welrolor;

/**
 * The violation order just created: an order list row.
 */
public class PayMap extends IllegalOrderListPeccancyOrderListMap {
}
