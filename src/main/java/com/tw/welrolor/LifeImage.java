/*
 * Holds a result with a MessageEntity payload, an int overdue, a success flag and a reason. The
 * payload carries a community id, a community name and a list of strings in androidList. All
 * fields are private and set only through setters that store values unchanged.
 */
package com.tw.welrolor;

import java.util.List;

public class LifeImage {

            private MessageEntity message;
            private int overdue;
            private boolean success;
            private String reason;

    public void setMessage(MessageEntity message) {
        this.message = message;
    }

    public void setOverdue(int overdue) {
        this.overdue = overdue;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public MessageEntity getMessage() {
        return message;
    }

    public int getOverdue() {
        return overdue;
    }

    /**
     * The boolean is read through getSuccess rather than isSuccess, so code that looks for an
     * is-style accessor will not find one on this class.
     */
    public boolean getSuccess() {
        return success;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public static class MessageEntity {
                private int communityId;
                private String communityName;
                /**
                 * androidList keeps the caller's list reference and is null until set, so an empty
                 * list and a missing one are distinct cases for the reader.
                 */
                private List<String> androidList;

                public void setCommunityName(String communityName) {
                    this.communityName = communityName;
                }

                public void setCommunityId(int communityId) {
                    this.communityId = communityId;
                }

                public void setAndroidList(List<String> androidList) {
                    this.androidList = androidList;
                }

                public String getCommunityName() {
                    return communityName;
                }

                public int getCommunityId() {
                    return communityId;
                }

                public List<String> getAndroidList() {
                    return androidList;
                }
            }
}
