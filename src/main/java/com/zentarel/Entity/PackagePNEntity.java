/*
 * Holds one line of package part data as strings: row, invoice number, part number, unit and
 * quantity, each with a plain getter and setter.
 */
package com.zentarel.Entity;

public class PackagePNEntity {

    private String Rows;
    private String InvoiceNo;
    private String PartNo;
    private String Unit;
    /**
     * Quantity is stored as text, so any arithmetic needs the caller to parse it first, and it is
     * null until set.
     */
    private String Qty;

    public String getRows() {
        return Rows;
    }

    public void setRows(String rows) {
        Rows = rows;
    }

    public void setInvoiceNo(String invoiceNo) {
        InvoiceNo = invoiceNo;
    }

    public String getInvoiceNo() {
        return InvoiceNo;
    }

    public String getPartNo() {
        return PartNo;
    }

    public void setPartNo(String partNo) {
        PartNo = partNo;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }
}
