/*
 * Plain data holder for a lock opening-record result, nested four levels deep: outcome fields at
 * the top, then a message, a history wrapper with a result code and text, a page of data, and the
 * record rows. Nothing is computed or checked here. Each accessor only reads or writes its own
 * field, so any part never set reads as null, and unset numbers and flags read as zero or false.
 */
package com.tw.welrolor;

import java.util.List;

/** 锁开门记录结果 */
public class ZNYJLockRecord {

    /**output*/
    private MessageEntity message;

    /**output*/
    private int overdue;
    /**output*/
    private boolean success;
    /**
     * output
     */
    private String reason;

    /**
     * Setters store the given value as is, with no null or range check, so a later getter returns
     * exactly what was last passed in.
     */
    public void setMessage(MessageEntity message){this.message = message;}
    public void setOverdue(int overdue){this.overdue = overdue;}
    public void setSuccess(boolean success){this.success = success;}

    public MessageEntity getMessage(){return this.message;}
    public int getOverdue(){return this.overdue;}
    public boolean isSuccess(){return this.success;}


    /**
     * The reason text is independent of the success flag; nothing here ties one to the other.
     */
    public String getReason() {
        return reason;
    }
    public void setReason(String reason) {
        this.reason = reason;
    }
    /**
     * Static nested, so it can be created on its own without an enclosing record instance, which a
     * reflective builder filling the tree field by field needs.
     */
    public static class MessageEntity {
        /**output*/
        private OpenLockHisEntity openLockHis;
        public void setOpenLockHis(OpenLockHisEntity openLockHis){this.openLockHis = openLockHis;}

        public OpenLockHisEntity getOpenLockHis(){return this.openLockHis;}
        public static class OpenLockHisEntity {
            /**output*/
            private DataEntity data;
            /**output*/
            private String rlt_code;
            /**output*/
            private String rlt_msg;
            /**
             * The result code and message are kept as strings and are not interpreted here.
             */
            public void setData(DataEntity data){this.data = data;}
            public void setRlt_code(String rlt_code){this.rlt_code = rlt_code;}
            public void setRlt_msg(String rlt_msg){this.rlt_msg = rlt_msg;}

            public DataEntity getData(){return this.data;}
            public String getRlt_code(){return this.rlt_code;}
            public String getRlt_msg(){return this.rlt_msg;}
            /**
             * Page values sit beside the rows as four separate counters. Nothing links total_page
             * to total and page_size, or checks rows against page_size, so callers get whatever
             * values were set.
             */
            public static class DataEntity {
                /**output*/
                private int current_page;
                /**output*/
                private int page_size;
                /**output*/
                private int total;
                /**output*/
                private int total_page;
                /**output*/
                private List<RowsEntity> rows;
                public void setCurrent_page(int current_page){this.current_page = current_page;}
                public void setPage_size(int page_size){this.page_size = page_size;}
                public void setTotal(int total){this.total = total;}
                public void setTotal_page(int total_page){this.total_page = total_page;}
                /**
                 * Stores the list reference itself, so later changes to the caller's list show
                 * through getRows, and a null list stays null.
                 */
                public void setRows(List<RowsEntity> rows){this.rows = rows;}

                public int getCurrent_page(){return this.current_page;}
                public int getPage_size(){return this.page_size;}
                public int getTotal(){return this.total;}
                public int getTotal_page(){return this.total_page;}
                public List<RowsEntity> getRows(){return this.rows;}
                /**
                 * One opening entry. Every field, the time included, is held as a String and never
                 * parsed or formatted here.
                 */
                public static class RowsEntity {
                    /**output*/
                    private String op_time;
                    /**output*/
                    private String op_way;
                    /**output*/
                    private String user_mobile;
                    /**output*/
                    private String user_name;
                    public void setOp_time(String op_time){this.op_time = op_time;}
                    public void setOp_way(String op_way){this.op_way = op_way;}
                    public void setUser_mobile(String user_mobile){this.user_mobile = user_mobile;}
                    public void setUser_name(String user_name){this.user_name = user_name;}

                    public String getOp_time(){return this.op_time;}
                    public String getOp_way(){return this.op_way;}
                    public String getUser_mobile(){return this.user_mobile;}
                    public String getUser_name(){return this.user_name;}
                }
            }
        }
    }

}
