/*
 * Holds one of two deferred tasks behind a single Function0, chosen by which constructor was used.
 * Kind 0 refreshes the player's Emby playlist for a season and may start the next episode. Kind 1
 * builds one object-kind serial descriptor per enum element. The untyped fields first and second
 * are cast back in invoke according to kind, so they must match the constructor that set that
 * kind.
 */
package com.netease.filmlytv.activity.player;

import com.netease.briritec.activity.PlayerActivity;
import com.netease.libclouddisk.request.emby.EmbySeason;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.descriptors.StructureKind;
import kotlinx.serialization.internal.EnumDescriptor;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class PlayerSeasonLambda implements Function0 {
    public final int kind;
    public final int index;
    public final Object first;
    public final Object second;

    /**
     * Kind 0: index is a request id, checked against the view model's current request id when the
     * task runs.
     */
    public PlayerSeasonLambda(PlayerActivity playerActivity, EmbySeason embySeason, int index) {
        this.kind = 0;
        this.first = playerActivity;
        this.second = embySeason;
        this.index = index;
    }

    /**
     * Kind 1: index is the number of elements to read from the enum descriptor, and str is the
     * prefix for each descriptor name.
     */
    public PlayerSeasonLambda(int index, String str, EnumDescriptor enumDescriptor) {
        this.kind = 1;
        this.index = index;
        this.first = str;
        this.second = enumDescriptor;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        int index = this.index;
        switch (kind) {
            case 0:
                PlayerActivity playerActivity = (PlayerActivity) first;
                EmbySeason embySeason = (EmbySeason) second;
                playerActivity.getPlayerViewModel().updateEmbyPlaylist(embySeason);
                // The next episode starts only if the id captured at creation still equals the
                // current request id. A stale result still updates the playlist but does not start
                // playback.
                if (index == playerActivity.getPlayerViewModel().getRequestId()) {
                    playerActivity.playNextEpisode(false);
                }
                return Unit.INSTANCE;
            default:
                String str = (String) first;
                PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = (EnumDescriptor) second;
                SerialDescriptor[] serialDescriptorArr = new SerialDescriptor[index];
                for (int i = 0; i < index; i++) {
                    // Each name is str, a dot, then the element name. For example, str "Color"
                    // with elements RED and GREEN and index 2 gives Color.RED and Color.GREEN.
                    // Index 0 returns an empty array.
                    serialDescriptorArr[i] = SerialDescriptorsKt.buildSerialDescriptor(str + '.' + pluginGeneratedSerialDescriptor.getElementName(i), StructureKind.OBJECT.INSTANCE, new SerialDescriptor[0], builder -> Unit.INSTANCE);
                }
                return serialDescriptorArr;
        }
    }
}
