package com.belrivan.newpdasdk.http.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 网络请求注解接口类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NetApiInfo {
    //接口功能描述
    String apiFunction() default "接口功能描述";
    //接口url
    String apiUrl() default "接口url";

}
