/*
 * Filters GeneralAlbum values and returns a Boolean. classId 0 keeps albums whose credential id is
 * in the set; any other classId keeps albums that have an item id and whose own id is in the set.
 * FunctionPredicate wraps this filter for use as a java.util.function.Predicate.
 */
package com.netease.filmlytv.fragment;

import com.netease.briritec.model.album.GeneralAlbum;

import java.util.HashSet;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class AlbumIdFilter implements Function1 {
    // selects which variant invoke runs
    public final int classId;
    public final HashSet ids;

    public AlbumIdFilter(HashSet ids, int classId) {
        this.classId = classId;
        this.ids = ids;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        GeneralAlbum generalAlbum = (GeneralAlbum) obj;
        switch (this.classId) {
            case 0:
                // A null album gives a null credential id, so the result then depends only on
                // whether the set holds null.
                String credentialId = generalAlbum != null ? generalAlbum.getCredentialId() : null;
                return Boolean.valueOf(CollectionsKt.contains(this.ids, credentialId));
            default:
                boolean z = false;
                // An album with a null item id is rejected before the set is checked, even when
                // its id is in the set; the item id itself is never matched.
                if ((generalAlbum != null ? generalAlbum.getItemId() : null) != null) {
                    String id2 = generalAlbum.getId();
                    if (CollectionsKt.contains(this.ids, id2)) {
                        z = true;
                    }
                }
                return Boolean.valueOf(z);
        }
    }
}
