/*
 * Function1 callback that refreshes the crew list of an Emby video detail fragment, where kind
 * picks the behaviour. Kind 0 reacts to a season change. It ignores its argument and reads the
 * selected season from the fragment's detail view model, preferring that season's people and
 * falling back to the whole item's people. Any other kind passes the people of the received item
 * detail straight to updateCrews.
 */
package com.netease.briritec.fragment;

import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse;
import com.netease.libclouddisk.request.emby.EmbyPeople;
import com.netease.libclouddisk.request.emby.EmbySeason;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import com.netease.filmlytv.fragment.EmbyVideoCrewsFragment;

public final class EmbyVideoCrewsCallback implements Function1 {
    public final int kind;
    public final EmbyVideoCrewsFragment fragment;

    public EmbyVideoCrewsCallback(EmbyVideoCrewsFragment embyVideoCrewsFragment, int i) {
        this.kind = i;
        this.fragment = embyVideoCrewsFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        EmbyVideoCrewsFragment embyVideoCrewsFragment = this.fragment;
        switch (kind) {
            case 0:
                EmbySeason it = (EmbySeason) obj;
                int stable = EmbyVideoCrewsFragment.$stable;
                EmbySeason season = embyVideoCrewsFragment.getDetailViewModel().selectedSeason.d();
                List<EmbyPeople> list = season != null ? season.people : null;
                // An absent or empty season list falls back to the item detail. If that list is
                // also absent or empty, updateCrews is not called and the crews already shown stay
                // as they were.
                if (list == null || list.isEmpty()) {
                    EmbyItemDetailResponse detail = embyVideoCrewsFragment.getDetailViewModel().itemDetail.d();
                    List<EmbyPeople> list2 = detail != null ? detail.people : null;
                    if (!(list2 == null || list2.isEmpty())) {
                        embyVideoCrewsFragment.updateCrews(list2);
                    }
                } else {
                    embyVideoCrewsFragment.updateCrews(list);
                }
                return Unit.INSTANCE;
            default:
                EmbyItemDetailResponse response = (EmbyItemDetailResponse) obj;
                int stableValue = EmbyVideoCrewsFragment.$stable;
                // A null response passes null to updateCrews.
                embyVideoCrewsFragment.updateCrews(response != null ? response.people : null);
                return Unit.INSTANCE;
        }
    }
}
