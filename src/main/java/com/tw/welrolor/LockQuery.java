/*
 * Holds a result with a payload in message, an int overdue, a success flag and a reason. The
 * payload is a list of LockRoomVOsEntity rows, each with an int id, a lock_no and a room_name.
 * Callers reach the rows through getMessage().getLockRoomVOs(), and both steps return null until
 * set.
 */
package com.tw.welrolor;

import java.util.List;

public class LockQuery {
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

            public boolean isSuccess() {
                return success;
            }

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public static class MessageEntity {
                /**
                 * The list field is named LockRoomVOs with a capital L, and the setter parameter
                 * shares that exact name, so this. is needed to assign the field. It keeps the
                 * caller's list reference rather than a copy.
                 */
                private List<LockRoomVOsEntity> LockRoomVOs;

                public void setLockRoomVOs(List<LockRoomVOsEntity> LockRoomVOs) {
                    this.LockRoomVOs = LockRoomVOs;
                }

                public List<LockRoomVOsEntity> getLockRoomVOs() {
                    return LockRoomVOs;
                }

                public static class LockRoomVOsEntity {
                    /**
                     * id defaults to 0, so a row never given an id reads as 0.
                     */
                    private int id;
                    private String lock_no;
                    private String room_name;

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setLock_no(String lock_no) {
                        this.lock_no = lock_no;
                    }

                    public void setRoom_name(String room_name) {
                        this.room_name = room_name;
                    }

                    public int getId() {
                        return id;
                    }

                    public String getLock_no() {
                        return lock_no;
                    }

                    public String getRoom_name() {
                        return room_name;
                    }
                }
            }
}
