/*
 * Holds a receiving number and a PKGS value as strings, each null until set, through plain getters
 * and setters.
 */
package com.zentarel.Entity;

/**
 * 捡货点实体
 */
public class PickingEntity {
    private String ReceivingNo;
    private String PKGS;

    public String getReceivingNo() {
        return ReceivingNo;
    }

    public void setReceivingNo(String receivingNo) {
        ReceivingNo = receivingNo;
    }

    public String getPKGS() {
        return PKGS;
    }

    public void setPKGS(String pKGS) {
        PKGS = pKGS;
    }
}
