package com.netease.briritec.fragment

import com.netease.briritec.core.BaseFragment

/**
 * Declares no members; all behavior comes from BaseFragment.
 */
internal class HomePageFragmentDefault : BaseFragment()
