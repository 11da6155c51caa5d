/*
 * Wraps one package ID string with a getter and setter, null until set.
 */
package com.zentarel.Entity;

public class CombinePalletsEntity {

    private String PackageID;

    public String getPackageID() {
        return PackageID;
    }

    public void setPackageID(String _PackageID) {
        this.PackageID = _PackageID;
    }

}
