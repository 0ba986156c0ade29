package com.telvetia.media.lib_route.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: 用来给类打上路由组的注解
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RouteGroup {

    /**
     * 路由组的名称
     *
     * @return groupName
     */
    String groupName() default "";


}
