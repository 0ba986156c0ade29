/*
 * Supplies one of a few values as a Kotlin Function0. Kind 0 returns the configured video
 * extensions, each prefixed with a dot; kind 1 returns the application context; and every other
 * kind returns Unit.
 */
package com.netease.briritec.source;

import com.netease.briritec.utils.SharedPref;
import com.ps.framework.utils.ContextUtilsKt;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class MediaExtensionsSupplier implements Function0 {

    // Selects which value invoke() supplies.
    public final int kind;

    public MediaExtensionsSupplier(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit;
        switch (this.kind) {
            case 0:
                // A fresh list is built on each call from the current config, and each entry gets
                // a leading dot: mkv and mp4 become .mkv and .mp4, and an empty config gives an
                // empty list.
                ArrayList extensions = new ArrayList(SharedPref.getConfig().getVideoExtensions());
                ArrayList arrayList = new ArrayList(extensions.size());
                Iterator it = extensions.iterator();
                while (it.hasNext()) {
                    arrayList.add("." + (String) it.next());
                }
                return arrayList;
            case 1:
                return ContextUtilsKt.getAppContext();
            case 2:
                unit = Unit.INSTANCE;
                break;
            default:
                unit = Unit.INSTANCE;
                break;
        }
        return unit;
    }
}
