/*
 * Requests a MovieDetail by appending the given tmdbId to ApiConfig.Url.movieDetail and passing
 * the parsed result to the listener.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest

class GetMovieDetailRequest(tmdbId: String, listener: BaseNetworkListener<MovieDetail>) :
    BaseNetworkRequest<MovieDetail>(url = ApiConfig.Url.movieDetail + tmdbId,
        listener = listener)
