package com.telvetia.media.lib_route.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: 给方法加打上路由的注解
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface RouteName {

    /**
     * 此路由在当前所在组内的name
     *
     * @return
     */
    String name();


}
