/*
 * Wraps one RepairDetails_y in the public field repairsMsg, which is null until set.
 */
package com.tw.welrolor;

public class RepairDetails_x {
          public RepairDetails_y  repairsMsg;

    public RepairDetails_y getRepairsMsg() {
        return repairsMsg;
    }

    public void setRepairsMsg(RepairDetails_y repairsMsg) {
        this.repairsMsg = repairsMsg;
    }
}
