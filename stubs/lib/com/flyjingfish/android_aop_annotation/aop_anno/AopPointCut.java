// Stand-in for AndroidAOP (not served here): marker read by its build-time weaver, which does not run here.
package com.flyjingfish.android_aop_annotation.aop_anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface AopPointCut {
}
