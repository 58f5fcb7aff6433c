/*
 * Holds one record as nineteen public String fields, each paired with a getter and setter that
 * store and return the value without checks or conversion. Amounts such as fineFee, lateFee and
 * totalFee, and times such as dealTime, are kept as text, so any arithmetic or date handling falls
 * to the caller after parsing. Every field starts null, and the class keeps no link between
 * fields. For example, setting fineFee and lateFee leaves totalFee unchanged.
 */
package com.tw.welrolor;

public class IllegalQuery_peccancy_two {
    public String dealTime ;
    public String dealFlag;
    /**
     * viloationDetail and viloationLocation are spelled differently from violationTime and
     * violationId, so any code that binds by name must use each spelling exactly as written here.
     */
    public String viloationDetail;
    public String viloationLocation;
    public String referFee;
    public String violationTime;
    public String dealMsg ;
    public String dealFee;
    /**
     * fineFee, totalFee and the other fee fields are independent strings, and nothing here keeps
     * totalFee in step with the parts.
     */
    public String  fineFee ;
    public String totalFee ;
    public String otherWay ;
    public String violationId ;
    public String wzdm ;
    public String policeContact ;
    public String lateFee ;
    public String liveBill ;
    public String wsh ;
    public String policeAddress ;
    /**
     * Mark is the one capitalised field in this class, and setMark assigns it without this.
     * because the parameter name differs only in case.
     */
    public String Mark;

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getDealFlag() {
        return dealFlag;
    }

    public void setDealFlag(String dealFlag) {
        this.dealFlag = dealFlag;
    }

    public String getViloationDetail() {
        return viloationDetail;
    }

    public void setViloationDetail(String viloationDetail) {
        this.viloationDetail = viloationDetail;
    }

    public String getViloationLocation() {
        return viloationLocation;
    }

    public void setViloationLocation(String viloationLocation) {
        this.viloationLocation = viloationLocation;
    }

    public String getReferFee() {
        return referFee;
    }

    public void setReferFee(String referFee) {
        this.referFee = referFee;
    }

    public String getViolationTime() {
        return violationTime;
    }

    public void setViolationTime(String violationTime) {
        this.violationTime = violationTime;
    }

    public String getDealMsg() {
        return dealMsg;
    }

    public void setDealMsg(String dealMsg) {
        this.dealMsg = dealMsg;
    }

    public String getDealFee() {
        return dealFee;
    }

    public void setDealFee(String dealFee) {
        this.dealFee = dealFee;
    }

    public String getFineFee() {
        return fineFee;
    }

    public void setFineFee(String fineFee) {
        this.fineFee = fineFee;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getOtherWay() {
        return otherWay;
    }

    public void setOtherWay(String otherWay) {
        this.otherWay = otherWay;
    }

    public String getViolationId() {
        return violationId;
    }

    public void setViolationId(String violationId) {
        this.violationId = violationId;
    }

    public String getWzdm() {
        return wzdm;
    }

    public void setWzdm(String wzdm) {
        this.wzdm = wzdm;
    }

    public String getPoliceContact() {
        return policeContact;
    }

    public void setPoliceContact(String policeContact) {
        this.policeContact = policeContact;
    }

    public String getLateFee() {
        return lateFee;
    }

    public void setLateFee(String lateFee) {
        this.lateFee = lateFee;
    }

    public String getLiveBill() {
        return liveBill;
    }

    public void setLiveBill(String liveBill) {
        this.liveBill = liveBill;
    }

    public String getWsh() {
        return wsh;
    }

    public void setWsh(String wsh) {
        this.wsh = wsh;
    }

    public String getPoliceAddress() {
        return policeAddress;
    }

    public void setPoliceAddress(String policeAddress) {
        this.policeAddress = policeAddress;
    }

    public String getMark() {
        return Mark;
    }

    public void setMark(String mark) {
        Mark = mark;
    }
}
