/*
 * Holds one public list of string-keyed maps in noticeType, typed as Map rather than HashMap, with
 * values read back as Object.
 */
package com.tw.welrolor;

import java.util.List;
import java.util.Map;

public class NoticeType_x {
  public List<Map<String, Object>> noticeType;

    public List<Map<String, Object>> getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(List<Map<String, Object>> noticeType) {
        this.noticeType = noticeType;
    }
}
