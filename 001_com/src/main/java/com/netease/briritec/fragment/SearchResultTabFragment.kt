package com.netease.briritec.fragment

/** A tab page of SearchResultFragment: the library's results of its tab ("arg_type"). */
class SearchResultTabFragment : LibrarySearchFragment()
