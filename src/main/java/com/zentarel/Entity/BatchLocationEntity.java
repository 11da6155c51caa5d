/*
 * Wraps one package ID string in a getter and setter, and the value is null until set.
 */
package com.zentarel.Entity;

/**
 * 盘点区已盘点实体
 */
public class BatchLocationEntity {

    private String PackageID;

    public String getPackageID() {
        return PackageID;
    }

    public void setPackageID(String _PackageID) {
        this.PackageID = _PackageID;
    }

}
