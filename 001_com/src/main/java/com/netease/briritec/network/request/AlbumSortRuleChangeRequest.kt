/*
 * Request typed on AlbumSortRuleChangeResponse, built with BaseNetworkRequest's no-argument
 * constructor.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkRequest

class AlbumSortRuleChangeRequest : BaseNetworkRequest<AlbumSortRuleChangeResponse>()
