/*
 * Reacts to values delivered to EmbyVideoPosterFragment. classId 0 selects a poster by index, 1
 * applies a background color, 2 and 3 reload the poster images when a season or an item detail
 * arrives, and any other value builds one image URL for the current Emby item. That last branch
 * reads the source and the item from the fragment's view model rather than from the delivered
 * detail, so both LiveData values must already be set for anything to load.
 */
package com.netease.filmlytv.fragment;

import com.bumptech.glide.load.model.GlideUrl;
import com.netease.briritec.source.BaseEmbySource;
import com.netease.briritec.source.EmbyItem;
import com.netease.briritec.source.FnOSSource;
import com.netease.libclouddisk.request.emby.EmbyImageType;
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse;
import com.netease.libclouddisk.request.emby.EmbySeason;
import com.netease.libclouddisk.request.emby.EmbyUtils;

import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import com.netease.briritec.fragment.EmbyVideoPosterFragment;

public final class EmbyVideoPosterCallback implements Function1 {
    // selects which variant invoke runs
    public final int classId;
    public final EmbyVideoPosterFragment fragment;

    public EmbyVideoPosterCallback(EmbyVideoPosterFragment embyVideoPosterFragment, int classId) {
        this.classId = classId;
        this.fragment = embyVideoPosterFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int i = this.classId;
        EmbyVideoPosterFragment embyVideoPosterFragment = this.fragment;
        switch (i) {
            case 0:
                Integer num = (Integer) obj;
                // A null index is dropped rather than passed on.
                if (num != null) {
                    embyVideoPosterFragment.selectPoster(num);
                }
                return unit;
            case 1:
                Integer num2 = (Integer) obj;
                if (num2 != null) {
                    // Null colors are dropped; non-null ones are passed on with the flag fixed to
                    // true.
                    embyVideoPosterFragment.applyBackgroundColor(num2, true);
                }
                return unit;
            case 2:
                EmbySeason embySeason = (EmbySeason) obj;
                // The delivered season, and the detail in the next case, are never read; their
                // arrival only serves as the signal to reload.
                embyVideoPosterFragment.loadPosterImages();
                return unit;
            case 3:
                EmbyItemDetailResponse embyItemDetailResponse = (EmbyItemDetailResponse) obj;
                embyVideoPosterFragment.loadPosterImages();
                return unit;
            default:
                EmbyItemDetailResponse embyItemDetailResponse2 = (EmbyItemDetailResponse) obj;
                // Nothing loads while the view model has no source or no item yet; either null
                // leaves the poster as it is.
                BaseEmbySource baseEmbySource = (BaseEmbySource) embyVideoPosterFragment.getViewModel().getSourceData().getValue();
                if (baseEmbySource != null) {
                    EmbyItem embyItem = (EmbyItem) embyVideoPosterFragment.getViewModel().getItemData().getValue();
                    if (embyItem != null) {
                        String str = embyItem.getId();
                        // In the backdrop case, an FnOSSource falls back to the Primary tag when
                        // the map has no Backdrop entry, while other sources use only the Backdrop
                        // tag, which may be null. The primary case uses the Primary tag. A null
                        // tag map passes a null tag in every case.
                        Map<String, String> map = embyItem.getImageTags();
                        // 2131034118 is a boolean resource that picks the backdrop image over the primary one
                        GlideUrl imageUrl = EmbyUtils.INSTANCE.getBooleanResource(2131034118) ? EmbyUtils.INSTANCE.getImageUrl(baseEmbySource, str, EmbyImageType.BACKDROP, baseEmbySource instanceof FnOSSource ? map != null ? map.get("Backdrop") != null ? (String) map.get("Backdrop") : (String) map.get("Primary") : null : map != null ? (String) map.get("Backdrop") : null) : EmbyUtils.INSTANCE.getImageUrl(baseEmbySource, str, EmbyImageType.PRIMARY, map != null ? (String) map.get("Primary") : null);
                        // The single URL is wrapped in a one-element list for the loader.
                        embyVideoPosterFragment.loadPosterFromUrls(CollectionsKt.listOf(imageUrl));
                    }
                }
                return unit;
        }
    }
}
