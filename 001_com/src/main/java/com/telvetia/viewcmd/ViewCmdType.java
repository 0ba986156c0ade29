/*
 * Holds three view-command type names, taken from string resources via VoiceViewCmdUtils.mCtx if
 * it is set, otherwise from fixed fallbacks.
 */
package com.telvetia.viewcmd;

import com.netease.briritec.R;

public  class ViewCmdType {

    /**
     * Evaluated once when the class loads, so a context set later does not change these values.
     */
    public static final String TYPE_GLOBAL = VoiceViewCmdUtils.mCtx != null ?
            VoiceViewCmdUtils.mCtx.getString(R.string.attr_viewcmd_type_value_global) : "Global";
    public static final String TYPE_KWS = VoiceViewCmdUtils.mCtx != null ?
            VoiceViewCmdUtils.mCtx.getString(R.string.attr_viewcmd_type_value_kws) : "KWS";
    public static final String TYPE_NORMAL = VoiceViewCmdUtils.mCtx != null ?
            VoiceViewCmdUtils.mCtx.getString(R.string.attr_viewcmd_type_value_normal) : "Normal";

}
