/*
 * Holds a result with a payload in message, an int overdue, a success flag and a reason. The
 * payload nests a ResultEntity holding rlt_code, rlt_msg and a DataEntity with auth_time_start,
 * auth_time_end and auth_code. A caller reaches the code through
 * getMessage().getResult().getData().getAuth_code(), and each level returns null until set, so
 * every step needs a check. The setters store values unchanged.
 */
package com.tw.welrolor;

public class LockOpen {
    private MessageEntity message;
    private int overdue;
    /**
     * success defaults to false and is stored independently of message, so a true flag does not by
     * itself mean the nested result or data is present.
     */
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
        private ResultEntity result;

        public void setResult(ResultEntity result) {
            this.result = result;
        }

        public ResultEntity getResult() {
            return result;
        }

        public static class ResultEntity {
            /**
             * rlt_code is a String, so callers compare it as text rather than as a number.
             */
            private String rlt_code;
            private String rlt_msg;
            private DataEntity data;

            public void setData(DataEntity data) {
                this.data = data;
            }

            public void setRlt_code(String rlt_code) {
                this.rlt_code = rlt_code;
            }

            public void setRlt_msg(String rlt_msg) {
                this.rlt_msg = rlt_msg;
            }

            public DataEntity getData() {
                return data;
            }

            public String getRlt_code() {
                return rlt_code;
            }

            public String getRlt_msg() {
                return rlt_msg;
            }

            public static class DataEntity {
                /**
                 * Both auth times are kept as strings, so any ordering or range check needs
                 * parsing by the caller, and nothing here checks that the end follows the start.
                 */
                private String auth_time_start;
                private String auth_time_end;
                private String auth_code;

                public void setAuth_code(String auth_code) {
                    this.auth_code = auth_code;
                }

                public void setAuth_time_end(String auth_time_end) {
                    this.auth_time_end = auth_time_end;
                }

                public void setAuth_time_start(String auth_time_start) {
                    this.auth_time_start = auth_time_start;
                }

                public String getAuth_code() {
                    return auth_code;
                }

                public String getAuth_time_end() {
                    return auth_time_end;
                }

                public String getAuth_time_start() {
                    return auth_time_start;
                }
            }
        }
    }
}
