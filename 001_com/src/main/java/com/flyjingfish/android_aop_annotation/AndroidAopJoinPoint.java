/*
 * Class loading runs a static setup that touches AndroidAOPDebugUtils, tries to load an annotation
 * initializer by name, and sets a flag there. The nested class only formats fixed text.
 */
package com.flyjingfish.android_aop_annotation;

import com.flyjingfish.android_aop_annotation.utils.AndroidAOPDebugUtils;

public final class AndroidAopJoinPoint {
    static {
        AndroidAOPDebugUtils.a.getClass();
        try {
            // A missing class is swallowed, so loading still succeeds.
            Class.forName("com.flyjingfish.android_aop_core.utils.AnnotationInit");
        } catch (Throwable e) {
            // ignore
        }
        AndroidAOPDebugUtils.b = true;
    }

    public static class PointCutAnnotation {
        @Override
        public final String toString() {
            return "PointCutAnnotation{" +
                    "annotation=" + "null" +
                    ", basePointCut=" + "null" +
                    ", matchClassMethod=" + "null" +
                    "}";
        }
    }
}
