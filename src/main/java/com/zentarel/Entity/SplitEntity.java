/*
 * Holds one split line as strings: Rid, PID, a part number, a product quantity and a required
 * carton count, each with a plain getter and setter.
 */
package com.zentarel.Entity;

/**
 * 拆箱对象
 */
public class SplitEntity {

    /**
     * Every field is null until its setter runs, and nothing in this class checks or converts the
     * values.
     */
    private String Rid;
    private String PID;
    private String PartNo;
    //产品数量
    private String QTY;
    //需求箱数
    private String CTNS;

    public String getRid() {
        return Rid;
    }

    public void setRid(String rid) {
        Rid = rid;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String pID) {
        PID = pID;
    }

    public String getPartNo() {
        return PartNo;
    }

    public void setPartNo(String partNo) {
        PartNo = partNo;
    }

    public String getQTY() {
        return QTY;
    }

    public void setQTY(String qTY) {
        QTY = qTY;
    }

    public String getCTNS() {
        return CTNS;
    }

    public void setCTNS(String cTNS) {
        CTNS = cTNS;
    }
}
