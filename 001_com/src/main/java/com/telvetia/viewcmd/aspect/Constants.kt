/*
 * Package-wide constants; TAG labels the VaLog messages written by AopFragment.
 */
package com.telvetia.viewcmd.aspect

const val lockRefresh = "refresh"
const val lockRvData = "rv_data"
const val TAG = "ViewCmdAspectProcessor"
