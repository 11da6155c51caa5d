/*
 * Holds the app's custom JPUSH_MESSAGE permission name as a constant string that code can refer
 * to.
 */
package com.zentarel.newpda;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zentarel.newpda.permission.JPUSH_MESSAGE";
    };
}
