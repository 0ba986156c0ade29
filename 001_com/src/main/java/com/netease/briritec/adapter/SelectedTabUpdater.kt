package com.netease.briritec.adapter

import android.os.Handler
import android.os.Looper

/**
 * Binds the tab strip again when the selected tab changes, so the highlight follows it. The
 * selection may change while the strip lays out, so the rebind is posted.
 */
class SelectedTabUpdater(private val adapter: TabAdapter) : (Any?) -> Unit {
    override fun invoke(selectedTab: Any?) {
        Handler(Looper.getMainLooper()).post {
            if (adapter.size() > 0) {
                adapter.notifyArrayItemRangeChanged(0, adapter.size())
            }
        }
    }
}
