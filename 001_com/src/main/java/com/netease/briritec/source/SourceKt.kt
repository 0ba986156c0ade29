/*
 * Orders sources by their type's position among the SourceType entries, and within one type puts
 * the most recently updated source first.
 */
@file:JvmName("SourceKt")

package com.netease.briritec.source

import kotlin.comparisons.compareValues

val sourceComparator: Comparator<Source> = Comparator { o1, o2 ->
    val typeOrder = SourceType.entries.toTypedArray()
    if (o1.type() == o2.type()) {
        if (o1.updateTime() < o2.updateTime()) {
            1
        } else if (o1.updateTime() > o2.updateTime()) {
            -1
        } else {
            0
        }
    } else {
        // A type with no matching entry gets index -1 and sorts before all known types.
        compareValues(typeOrder.indexOfFirst { it.value == o1.type() },
            typeOrder.indexOfFirst { it.value == o2.type() })
    }
}
