/*
 * Relative endpoint paths meant for Retrofit method annotations, as the sample shows.
 */
package com.zentarel.newmodule.networkapi.constant;

public interface UrlPostfixConstants {
    String MODIFY_USER_URL = "";//示例@GET(UrlPostfixConstants.MODIFY_USER_URL)
}
