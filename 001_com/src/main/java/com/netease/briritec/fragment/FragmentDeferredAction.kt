/*
 * A zero-argument action bound to a fragment, with klass selecting the work: clearing a poster
 * image, returning the parent fragment, starting SplashFragment's auth request, or attaching a new
 * load-more footer adapter. The fragment is cast to the type that each branch expects.
 */
package com.netease.briritec.fragment

import com.netease.briritec.adapter.LoadMoreFooterAdapter
import com.netease.briritec.core.BaseFragment
import com.netease.filmlytv.fragment.EmbyPlayListTabFragment

class FragmentDeferredAction(val fragment: BaseFragment , val klass: Int) :  Function0<Any> {
    override fun invoke(): Any = when(klass){
        0-> {
            (fragment as VideoPosterFragment).binding.posterImage.setImageDrawable(null)
        }
        1-> {
            (fragment as BaseVideoPosterFragment).binding.posterImage.setImageDrawable(null)
        }
        2-> (fragment as EmbyPlayListTabFragment).requireParentFragment()
        3-> {
            val splashFragment = fragment as SplashFragment
            splashFragment.requestAuth()
            Unit
        }
        else-> LoadMoreFooterAdapter().apply {
            val adapter = this
            (fragment as TypedSearchFragment).binding.refreshRecyclerView.post{
                fragment.binding.refreshRecyclerView.adapter = adapter
            }
        }
    }
}
