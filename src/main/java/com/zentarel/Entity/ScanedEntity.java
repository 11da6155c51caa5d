/*
 * Holds one already-scanned line as strings: part number, package ID, quantity, carton count and
 * row number, each with a plain getter and setter.
 */
package com.zentarel.Entity;

/**
 * 已扫描
 */
public class ScanedEntity {

    private String PartNo;
    private String PkgID;
    /**
     * Quantity and carton count are kept as text, so callers must parse them before adding or
     * comparing them as numbers.
     */
    private String Qty;
    private String Ctns;
    private String RowNo;

    public String getPartNo() {
        return PartNo;
    }

    public void setPartNo(String partNo) {
        PartNo = partNo;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public String getPkgID() {
        return PkgID;
    }

    public void setPkgID(String pkgID) {
        PkgID = pkgID;
    }

    public String getCtns() {
        return Ctns;
    }

    public void setCtns(String ctns) {
        Ctns = ctns;
    }

    public String getRowNo() {
        return RowNo;
    }

    public void setRowNo(String rowNo) {
        RowNo = rowNo;
    }
}
