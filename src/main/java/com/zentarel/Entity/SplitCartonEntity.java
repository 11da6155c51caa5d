/*
 * Holds one carton-split record as strings: demand number, row ID, package ID, batch number, box
 * number and quantity, each with a plain getter and setter.
 */
package com.zentarel.Entity;

/**
 * 拆箱实体
 */
public class SplitCartonEntity {

    private String DemandNo;

    private String RowID;

    private String PackageID;

    private String BatchNo;

    /**
     * This field starts with a lowercase letter, unlike the others. getBoxNo and setBoxNo still
     * read and write it, so callers see the same accessor pattern.
     */
    private String boxNo;

    /**
     * Quantity is kept as text and is null until set, so callers must parse it and handle null
     * themselves.
     */
    private String Qty;

    public String getDemandNo() {
        return DemandNo;
    }

    public void setDemandNo(String demandNo) {
        DemandNo = demandNo;
    }

    public String getRowID() {
        return RowID;
    }

    public void setRowID(String rowID) {
        RowID = rowID;
    }

    public String getPackageID() {
        return PackageID;
    }

    public void setPackageID(String packageID) {
        PackageID = packageID;
    }

    public String getBatchNo() {
        return BatchNo;
    }

    public void setBatchNo(String batchNo) {
        BatchNo = batchNo;
    }

    public String getBoxNo() {
        return boxNo;
    }

    public void setBoxNo(String boxNo) {
        this.boxNo = boxNo;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }
}
