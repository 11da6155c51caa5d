/*
 * Wraps one package ID string behind a getter and setter, null until set.
 */
package com.zentarel.Entity;

public class ScanPackageId {
    private String PackageID;

    public String getPackageID() {
        return PackageID;
    }

    public void setPackageID(String packageID) {
        PackageID = packageID;
    }
}
