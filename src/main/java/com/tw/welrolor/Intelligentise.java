/*
 * Holds a result made of a payload in message, an int overdue, a success flag and a reason string.
 * The payload is a MessageEntity that in turn holds one ConstructionUserVOEntity. A caller reaches
 * the user record through getMessage().getConstructionUserVO(), and both steps return null until
 * set, so each level needs a check. The fields are private and change only through setters, which
 * store values as given.
 */
package com.tw.welrolor;

public class Intelligentise {

            private MessageEntity message;
            /**
             * The primitive fields start at 0 and false, so an object never given these values
             * reports overdue 0 and success false, and nothing ties either to whether message is
             * set.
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

    public static class MessageEntity {
                private ConstructionUserVOEntity constructionUserVO;

                public void setConstructionUserVO(ConstructionUserVOEntity constructionUserVO) {
                    this.constructionUserVO = constructionUserVO;
                }

                public ConstructionUserVOEntity getConstructionUserVO() {
                    return constructionUserVO;
                }

                /**
                 * ConstructionUserVOEntity keeps id and type as ints and startTime as a long, so a
                 * time value beyond the int range still fits without overflow.
                 */
                public static class ConstructionUserVOEntity {
                    private int id;
                    private String iDCard;
                    private String realName;
                    private String tel;
                    private int type;
                    private long startTime;

                    /**
                     * The accessors for the field iDCard are named getIDCard and setIDCard, so the
                     * bean property name is spelled differently from the field.
                     */
                    public void setIDCard(String iDCard) {
                        this.iDCard = iDCard;
                    }
                    public void setId(int id) {
                        this.id = id;
                    }
                    public void setRealName(String realName) {
                        this.realName = realName;
                    }
                    public void setStartTime(long startTime) {
                        this.startTime = startTime;
                    }
                    public void setTel(String tel) {
                        this.tel = tel;
                    }
                    public void setType(int type) {
                        this.type = type;
                    }

                    public String getIDCard() {
                        return iDCard;
                    }

                    public int getId() {
                        return id;
                    }

                    public String getRealName() {
                        return realName;
                    }

                    public long getStartTime() {
                        return startTime;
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
