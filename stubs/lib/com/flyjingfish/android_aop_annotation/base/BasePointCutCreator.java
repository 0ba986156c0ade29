// Stand-in for AndroidAOP (not served here): the creator that the project's *$$AndroidAopClass files implement.
package com.flyjingfish.android_aop_annotation.base;

public interface BasePointCutCreator {
    BasePointCut<?> newInstance();
}
