/*
 * Holds eleven public fields: ten strings and a list of IllegalQuery_peccancy_two records in
 * RespText. Each has a plain getter and setter that store and return the value unchanged. Field
 * names begin with a capital letter while the accessors use the usual get/set form, so code
 * matching by field name sees Command where code matching by bean property sees command.
 */
package com.tw.welrolor;

import java.util.List;

public class IllegalQuery_peccancy_one {
    public String Command;
    public String ResFormat;
    public String MerchantId;
    public String Sign ;
    public String CftMerId;
    public String  Attach;
    public String UserId;
    public String SpRetInfo ;
    public String Version ;
    public String  SpRetCode;
    /**
     * RespText keeps whatever list reference is passed in and is null until set, so callers that
     * iterate it need a null check first.
     */
    public List<IllegalQuery_peccancy_two> RespText;


    public String getCommand() {
        return Command;
    }

    /**
     * Assigns to the capitalised field without this., which works because the parameter name
     * differs from the field only in case.
     */
    public void setCommand(String command) {
        Command = command;
    }

    public String getResFormat() {
        return ResFormat;
    }

    public void setResFormat(String resFormat) {
        ResFormat = resFormat;
    }

    public String getMerchantId() {
        return MerchantId;
    }

    public void setMerchantId(String merchantId) {
        MerchantId = merchantId;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    public String getCftMerId() {
        return CftMerId;
    }

    public void setCftMerId(String cftMerId) {
        CftMerId = cftMerId;
    }

    public String getAttach() {
        return Attach;
    }

    public void setAttach(String attach) {
        Attach = attach;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getSpRetInfo() {
        return SpRetInfo;
    }

    public void setSpRetInfo(String spRetInfo) {
        SpRetInfo = spRetInfo;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getSpRetCode() {
        return SpRetCode;
    }

    public void setSpRetCode(String spRetCode) {
        SpRetCode = spRetCode;
    }



    public List<IllegalQuery_peccancy_two> getRespText() {
        return RespText;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getRespText.
     */
    public void setRespText(List<IllegalQuery_peccancy_two> respText) {
        RespText = respText;
    }


}
