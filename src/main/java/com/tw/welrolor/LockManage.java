/*
 * Holds a result with a payload in message, an int overdue, a success flag and a reason. The
 * payload wraps one UserLockListEntity, which pairs a list of ListEntity rows with seven int
 * paging fields; each row carries lock, room, time and person fields. A caller walks
 * getMessage().getUserLockList().getList(), and each step returns null until set. All fields are
 * private and change only through setters that store values unchanged, so nothing here computes or
 * checks one value against another.
 */
package com.tw.welrolor;

import java.util.List;

public class LockManage {


            /**
             * message stays null until setMessage runs, and nothing prevents success from being
             * true while message is still null.
             */
            private MessageEntity message;
            /**
             * overdue starts at 0 and success at false, and neither is set from the other or from
             * message.
             */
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

            /**
             * MessageEntity holds only the page object, so a missing page leaves userLockList
             * null, while a page with no rows leaves getList returning whatever list, empty or
             * null, was set on it.
             */
            public static class MessageEntity {
                private UserLockListEntity userLockList;

                public void setUserLockList(UserLockListEntity userLockList) {
                    this.userLockList = userLockList;
                }

                public UserLockListEntity getUserLockList() {
                    return userLockList;
                }

                /**
                 * Each of the seven paging ints is stored exactly as set, with 0 as the default.
                 * For example, setting total to 25 and pageSize to 10 leaves pages at 0 until
                 * setPages is called. Nothing checks that startRow is at most endRow or that size
                 * matches list.size().
                 */
                public static class UserLockListEntity {
                    private int pageNum;
                    private int pageSize;
                    private int size;
                    private int startRow;
                    private int endRow;
                    private int total;
                    private int pages;
                    /**
                     * list keeps the caller's reference as given and is null until setList runs,
                     * so readers should check it before iterating.
                     */
                    private List<ListEntity> list;

                    public void setEndRow(int endRow) {
                        this.endRow = endRow;
                    }

                    public void setPageNum(int pageNum) {
                        this.pageNum = pageNum;
                    }

                    public void setPageSize(int pageSize) {
                        this.pageSize = pageSize;
                    }

                    public void setPages(int pages) {
                        this.pages = pages;
                    }

                    public void setSize(int size) {
                        this.size = size;
                    }

                    public void setStartRow(int startRow) {
                        this.startRow = startRow;
                    }

                    public void setTotal(int total) {
                        this.total = total;
                    }

                    public void setList(List<ListEntity> list) {
                        this.list = list;
                    }

                    public int getEndRow() {
                        return endRow;
                    }

                    public int getPageNum() {
                        return pageNum;
                    }

                    public int getPageSize() {
                        return pageSize;
                    }

                    public int getPages() {
                        return pages;
                    }

                    public int getSize() {
                        return size;
                    }

                    public int getStartRow() {
                        return startRow;
                    }

                    public int getTotal() {
                        return total;
                    }

                    public List<ListEntity> getList() {
                        return list;
                    }

                    /**
                     * Each ListEntity is one row. Its reason field is separate from the outer
                     * LockManage reason, so setting one never changes the other.
                     */
                    public static class ListEntity {
                        /**
                         * lock_no and room_name keep their underscores in the accessors as well,
                         * as getLock_no, setLock_no, getRoom_name and setRoom_name.
                         */
                        private String lock_no;
                        private String room_name;
                        private String checkOrder;
                        private String imageOrder;
                        private String reason;
                        /**
                         * The four time values are longs defaulting to 0, so values beyond the int
                         * range fit. startTime, startTimeR, endTime and endTimeR are stored
                         * independently, and nothing checks that an end comes after its start.
                         */
                        private long startTime;
                        private long startTimeR;
                        private long endTime;
                        private long endTimeR;
                        /**
                         * roomId, type and id are ints that default to 0, so a row never given
                         * them cannot be told apart from one explicitly set to 0.
                         */
                        private int roomId;
                        /**
                         * failReason is a separate String from reason, each with its own getter
                         * and setter, and neither is filled from the other.
                         */
                        private String failReason;
                        private int type;
                        private int id;
                        private String realName;
                        private String tel;

                        public void setCheckOrder(String checkOrder) {
                            this.checkOrder = checkOrder;
                        }

                        public void setEndTime(long endTime) {
                            this.endTime = endTime;
                        }

                        public void setEndTimeR(long endTimeR) {
                            this.endTimeR = endTimeR;
                        }

                        public void setFailReason(String failReason) {
                            this.failReason = failReason;
                        }

                        public void setId(int id) {
                            this.id = id;
                        }

                        public void setImageOrder(String imageOrder) {
                            this.imageOrder = imageOrder;
                        }

                        public void setLock_no(String lock_no) {
                            this.lock_no = lock_no;
                        }

                        public void setRealName(String realName) {
                            this.realName = realName;
                        }

                        public void setReason(String reason) {
                            this.reason = reason;
                        }

                        public void setRoomId(int roomId) {
                            this.roomId = roomId;
                        }

                        public void setRoom_name(String room_name) {
                            this.room_name = room_name;
                        }

                        public void setStartTime(long startTime) {
                            this.startTime = startTime;
                        }

                        public void setStartTimeR(long startTimeR) {
                            this.startTimeR = startTimeR;
                        }

                        public void setTel(String tel) {
                            this.tel = tel;
                        }

                        public void setType(int type) {
                            this.type = type;
                        }

                        public String getCheckOrder() {
                            return checkOrder;
                        }

                        public long getEndTime() {
                            return endTime;
                        }

                        public long getEndTimeR() {
                            return endTimeR;
                        }

                        public String getFailReason() {
                            return failReason;
                        }

                        public int getId() {
                            return id;
                        }

                        public String getImageOrder() {
                            return imageOrder;
                        }

                        public String getLock_no() {
                            return lock_no;
                        }

                        public String getRealName() {
                            return realName;
                        }

                        public String getReason() {
                            return reason;
                        }

                        public int getRoomId() {
                            return roomId;
                        }

                        public String getRoom_name() {
                            return room_name;
                        }

                        public long getStartTime() {
                            return startTime;
                        }

                        public long getStartTimeR() {
                            return startTimeR;
                        }

                        public String getTel() {
                            return tel;
                        }

                        public int getType() {
                            return type;
                        }
                    }
                }
            }
}
