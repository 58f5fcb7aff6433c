/*
 * Wraps a single IllegalQuery_peccancy_one in the public field peccancy, which is null until it is
 * set or assigned directly.
 */
package com.tw.welrolor;

public class IllegalQuery_peccancy {
    public IllegalQuery_peccancy_one peccancy ;

    public IllegalQuery_peccancy_one getPeccancy() {
        return peccancy;
    }

    public void setPeccancy(IllegalQuery_peccancy_one peccancy) {
        this.peccancy = peccancy;
    }
}
