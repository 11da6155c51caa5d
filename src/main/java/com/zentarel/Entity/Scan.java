/*
 * Records one scan as strings: carton count, package ID, quantity, the scanner and the scan date,
 * each with a plain getter and setter.
 */
package com.zentarel.Entity;

public class Scan {
    private String Ctns;
    private String PKGID;
    private String Qty;
    private String Scanner;
    /**
     * The date is kept as text in whatever form the setter was given, and nothing here parses or
     * checks it.
     */
    private String ScanDate;

    public String getPKGID() {
        return PKGID;
    }

    public void setPKGID(String pKGID) {
        PKGID = pKGID;
    }

    public String getCtns() {
        return Ctns;
    }

    public void setCtns(String ctns) {
        Ctns = ctns;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public String getScanner() {
        return Scanner;
    }

    public void setScanner(String scanner) {
        Scanner = scanner;
    }

    public String getScanDate() {
        return ScanDate;
    }

    public void setScanDate(String scanDate) {
        ScanDate = scanDate;
    }
}
