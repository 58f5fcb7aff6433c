/*
 * Holds a single public int visitorId, which reads 0 until set.
 */
package com.tw.welrolor;

public class LeftVisitorPassList {
   public    int visitorId;

    public int getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(int visitorId) {
        this.visitorId = visitorId;
    }
}
