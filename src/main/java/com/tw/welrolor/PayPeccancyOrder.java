/*
 * Wraps one PayMap in the public field peccancyOrder, which is null until set.
 */
package com.tw.welrolor;

public class PayPeccancyOrder {
    public PayMap peccancyOrder ;

    public PayMap getPeccancyOrder() {
        return peccancyOrder;
    }

    public void setPeccancyOrder(PayMap peccancyOrder) {
        this.peccancyOrder = peccancyOrder;
    }
}
