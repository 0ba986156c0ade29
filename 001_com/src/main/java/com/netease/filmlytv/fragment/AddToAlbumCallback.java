/*
 * Handles the result of adding an Emby item to a custom album from a search screen. invoke
 * receives the requested item and the returned album; classId 0 reports for
 * EmbyGlobalSearchResultFragment, and any other value reports for TypedSearchFragment. Both
 * branches count the add as a success only when the album carries an EmbyItem with a non-null
 * name: the cover then takes the album's media id, and a success toast and log line follow.
 * Otherwise a failure toast and log use the requested item's name. Each branch ends by refreshing
 * its fragment, whatever the outcome.
 */
package com.netease.filmlytv.fragment;

import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;

import com.netease.briritec.event.CustomAlbumUpdateVideoEvent;
import com.netease.briritec.core.BaseFragment;
import com.netease.briritec.log.Ln;
import com.netease.briritec.model.CustomEmbyAlbum;
import com.netease.briritec.model.cover.BaseCover;
import com.netease.briritec.source.EmbyItem;
import com.netease.briritec.utils.ToastUtil;
import com.netease.briritec.fragment.EmbyGlobalSearchResultFragment;
import com.netease.briritec.fragment.TypedSearchFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import org.greenrobot.eventbus.EventBus;

public final class AddToAlbumCallback implements Function2 {
    // selects which variant invoke runs
    public final int classId;
    public final BaseCover cover;
    public final BaseFragment fragment;
    public final String keyword;

    public AddToAlbumCallback(BaseCover baseCover, BaseFragment baseFragment, String keyword, int classId) {
        this.classId = classId;
        this.cover = baseCover;
        this.fragment = baseFragment;
        this.keyword = keyword;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.classId;
        String str = this.keyword;
        BaseFragment baseFragment = this.fragment;
        BaseCover baseCover = this.cover;
        switch (i) {
            case 0:
                EmbyGlobalSearchResultFragment embyGlobalSearchResultFragment = (EmbyGlobalSearchResultFragment) baseFragment;
                EmbyItem embyItem = (EmbyItem) obj;
                CustomEmbyAlbum customEmbyAlbum = (CustomEmbyAlbum) obj2;
                // A null album, an embedded item that is not an EmbyItem, or an item with no name
                // all leave str2 null and send control to the failure branch.
                Object embyItem2 = customEmbyAlbum != null ? customEmbyAlbum.getEmbyItem() : null;
                EmbyItem embyItem3 = embyItem2 instanceof EmbyItem ? (EmbyItem) embyItem2 : null;
                String str2 = embyItem3 != null ? embyItem3.getName() : null;
                if (str2 != null) {
                    // customEmbyAlbum is non-null here, because str2 can only have been set from
                    // it.
                    baseCover.setEmbyMediaId(customEmbyAlbum.getMediaId());
                    Ln.logError("EmbyGlobalSearchResultFragment", "addEmbyItemToAlbum success: ".concat(str2));
                    FragmentActivity activity = embyGlobalSearchResultFragment.getActivity();
                    if (activity != null) {
                        // With no attached activity, this step is skipped, but the toast and the
                        // new search still run.
                        // One second later the album screens are told to reload (as the fragment's own add path does).
                        new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(new CustomAlbumUpdateVideoEvent(true)), 1000);
                    }
                    // Both branches use 2131886304 as the success toast resource and 2131886301 as
                    // the failure one.
                    ToastUtil.INSTANCE.showResource(2131886304);
                } else {
                    ToastUtil.INSTANCE.showResource(2131886301);
                    Ln.logError("EmbyGlobalSearchResultFragment", "addEmbyItemToAlbum failed: " + (embyItem != null ? embyItem.getName() : null));
                }
                // Runs after success and after failure alike, so the results are reset even when
                // the add did not work.
                embyGlobalSearchResultFragment.resetResults();
                return Unit.INSTANCE;
            default:
                // Any classId other than 0 lands here, and the fragment must then be a
                // TypedSearchFragment, or the cast throws ClassCastException.
                TypedSearchFragment typedSearchFragment = (TypedSearchFragment) baseFragment;
                EmbyItem embyItem4 = (EmbyItem) obj;
                CustomEmbyAlbum customEmbyAlbum2 = (CustomEmbyAlbum) obj2;
                Object embyItem5 = customEmbyAlbum2 != null ? customEmbyAlbum2.getEmbyItem() : null;
                EmbyItem embyItem6 = embyItem5 instanceof EmbyItem ? (EmbyItem) embyItem5 : null;
                String str3 = embyItem6 != null ? embyItem6.getName() : null;
                if (str3 != null) {
                    baseCover.setEmbyMediaId(customEmbyAlbum2.getMediaId());
                    // The mediaId in this message is read back from the cover after
                    // setEmbyMediaId, so it shows the value the cover now holds.
                    String str4 = "addEmbyItemToAlbum success: " + str3 + " mediaId:" + baseCover.getEmbyMediaId();
                    Ln.logError("TypedSearchFragment", str4);
                    ToastUtil.INSTANCE.showResource(2131886304);
                } else {
                    Ln.logError("TypedSearchFragment", "addEmbyItemToAlbum failed: " + (embyItem4 != null ? embyItem4.getName() : null));
                    ToastUtil.INSTANCE.showResource(2131886301);
                }
                // Unlike the global search branch, no CustomAlbumUpdateVideoEvent is posted; only
                // the search is reloaded.
                typedSearchFragment.reloadSearch();
                return Unit.INSTANCE;
        }
    }
}
