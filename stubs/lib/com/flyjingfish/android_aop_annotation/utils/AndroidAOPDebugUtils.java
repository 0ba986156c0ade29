// Stand-in for AndroidAOP (not served here): the two fields AndroidAopJoinPoint reads and sets.
package com.flyjingfish.android_aop_annotation.utils;

public final class AndroidAOPDebugUtils {
    public static final Object a = new Object();
    public static volatile boolean b;

    private AndroidAOPDebugUtils() {
    }
}
