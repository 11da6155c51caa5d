/*
 * Holds a bin code and a row value, both kept as strings and null until set, each behind a plain
 * getter and setter.
 */
package com.zentarel.Entity;

/**
 * 扫描移动类
 */
public class MovingScanEntity {

    private String BinCode;
    private String Rows;

    public String getBinCode() {
        return BinCode;
    }

    public void setBinCode(String BinCode) {
        this.BinCode = BinCode;
    }

    public String getRows() {
        return Rows;
    }

    public void setRows(String Rows) {
        this.Rows = Rows;
    }


}
