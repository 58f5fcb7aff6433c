/*
 * Holds one public list of IllegalOrderListPeccancyOrderListMap entries, reachable directly or
 * through its getter and setter, which store and return the same reference.
 */
package com.tw.welrolor;

import java.util.List;

public class IllegalOrderListPeccancyOrderList {
        public List<IllegalOrderListPeccancyOrderListMap> peccancyOrderList;


    public List<IllegalOrderListPeccancyOrderListMap> getPeccancyOrderList() {
        return peccancyOrderList;
    }

    public void setPeccancyOrderList(List<IllegalOrderListPeccancyOrderListMap> peccancyOrderList) {
        this.peccancyOrderList = peccancyOrderList;
    }
}
