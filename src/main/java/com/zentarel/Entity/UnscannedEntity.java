/*
 * Wraps one package ID string with a getter and setter, null until set.
 */
package com.zentarel.Entity;

/**
 * 待扫描
 */
public class UnscannedEntity {
    private String PackageID;

    public String getPackageID() {
        return PackageID;
    }

    public void setPackageID(String packageID) {
        PackageID = packageID;
    }
}
