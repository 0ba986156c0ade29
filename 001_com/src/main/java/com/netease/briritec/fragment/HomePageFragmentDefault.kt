package com.netease.briritec.fragment

import base.BaseComponent

/**
 * Declares no members; all behavior comes from BaseComponent.
 */
internal class HomePageFragmentDefault : BaseComponent()
