package com.velrezo.feedback

/**
 * Ends a client's binding when its page's activity is destroyed: the file-picker upload tokens
 * fetched for that page are dropped, so a later binding fetches fresh ones.
 */
internal class DestroyListener(private val client: FeedbackClient) : FeedbackLifecycleObserver.OnDestroyListener {
    override fun onDestroy() {
        client.config.fpConfigs.clear()
        client.config.fpConfig = null
    }
}
