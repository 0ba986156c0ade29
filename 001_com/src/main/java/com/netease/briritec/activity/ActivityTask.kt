package com.netease.briritec.activity

import com.baidu.oauth.sdk.dto.BdOauthDTO
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.source.Source
import com.netease.libclouddisk.OAuthConfig
import com.netease.libclouddisk.request.emby.EmbyItemsResponse

/**
 * Kind 0, kind 1 and any other kind each expect a different activity subclass and different first
 * and second types; a mismatch throws ClassCastException.
 */
class ActivityTask(val activity: FilmlyActivity, val first: Any, val second: Any, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) {
            run {
                val activity = activity as AuthActivity
                val dto = first as BdOauthDTO
                val config = second as OAuthConfig
                // The SDK's sign-in is not available here: the disk's web sign-in page opens.
                activity.authTask(config)
            }
        } else if (kind == 1) {
            run {
                val activity = activity as EmbyAlbumListActivity
                val response = first as EmbyItemsResponse
                val onSubmit = second as Runnable
                // onSubmit is passed as the commit callback, so it runs after the
                // adapter has applied the new items.
                activity.adapter.submitList(response.items, onSubmit)
            }
        } else {
            run {
                val activity = activity as M115LoginActivity
                val source = first as Source
                val text = second as String
                // The file tree is started before finish, so this login screen leaves the back
                // stack.
                FileTreeActivity.start(activity, source, text)
                activity.finish()
            }
        }
    }
}
