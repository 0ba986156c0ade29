/*
 * Function1 callback for an Emby video description fragment, where kind selects the input. Kind 0
 * runs on a season change and reloads the overview through loadOverview. Any other kind takes an
 * item detail response and shows its overview text together with the "no description" string
 * resource. Both paths act only while the fragment's binding is non-null, so a callback that
 * arrives when there is no view does nothing.
 */
package com.netease.briritec.fragment;

import com.netease.briritec.R;
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse;
import com.netease.libclouddisk.request.emby.EmbySeason;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import com.netease.filmlytv.fragment.EmbyVideoDescFragment;

public final class EmbyVideoDescCallback implements Function1 {
    public final int kind;
    public final EmbyVideoDescFragment fragment;

    public EmbyVideoDescCallback(EmbyVideoDescFragment embyVideoDescFragment, int i) {
        this.kind = i;
        this.fragment = embyVideoDescFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        EmbyVideoDescFragment embyVideoDescFragment = this.fragment;
        switch (kind) {
            case 0:
                EmbySeason it = (EmbySeason) obj;
                if (embyVideoDescFragment.binding != null) {
                    embyVideoDescFragment.loadOverview();
                }
                return Unit.INSTANCE;
            default:
                EmbyItemDetailResponse response = (EmbyItemDetailResponse) obj;
                int stable = EmbyVideoDescFragment.$stable;
                if (response != null) {
                    String str = response.overview;
                    // A null response, or a null or empty overview, leaves the shown text
                    // untouched.
                    if (str != null && str.length() > 0) {
                        if (embyVideoDescFragment.binding != null) {
                            embyVideoDescFragment.updateOverview(str, embyVideoDescFragment.getString(R.string.video_detail_page_emby_desc_none));
                        }
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
