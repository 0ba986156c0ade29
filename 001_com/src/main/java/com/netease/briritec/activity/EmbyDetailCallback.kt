/*
 * Acts as a one-argument function object whose four constructor values change meaning with the
 * mode. Mode 0 treats them as a phone number, a device id, a LoginWrapper and a
 * LoginOnlyVerifyActivity, and fills the incoming LoginUIOptionBuilder for a verify-only login
 * with a 6-character code. Any other mode treats them as an item detail response, an
 * EmbyDetailViewModel, an optional second response and an EmbyItem. It stores the seasons response
 * it is invoked with, then either marks the load as failed or queues a NextUp request for the
 * first season's series. It ends by queueing an album update when name, desc and extra data are
 * all set.
 */
package com.netease.briritec.activity

import com.netease.briritec.EmbyRequestManager
import com.netease.briritec.R
import com.netease.briritec.network.core.LoadState
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.EmbySource
import com.netease.briritec.utils.AppUtils
import com.netease.libclouddisk.model.EmbyDetailViewModel
import com.netease.libclouddisk.model.EpisodesDownloadInfoCallback
import com.netease.libclouddisk.model.NextUpFailureCallback
import com.netease.libclouddisk.model.NextUpCallback
import com.netease.libclouddisk.request.emby.EmbyCustomHelper
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import com.netease.libclouddisk.request.emby.EmbySeasonsResponse
import com.netease.libclouddisk.request.emby.EmbyShowsNextUpRequest
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.ps.framework.network.Param
import com.ps.framework.utils.getResString
import com.ps.login.options.LegalDocsBuilder
import com.ps.login.options.LoginFunction
import com.ps.login.options.LoginUIOptionBuilder
import com.ps.login.options.VerificationCodePageBuilder
import com.ps.login.options.WindowFlagsBuilder

/**
 * The casts in invoke throw ClassCastException when the stored values or input do not match the
 * types the chosen mode expects.
 */
class EmbyDetailCallback(
    private val originalViewModel: Any?,
    private val delegatedFromViewModel: Any?,
    private val onNextUpCallback: Any?,
    private val originalAccountDataCallback: Any?,
    private val mode: Int
) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        when (mode) {
            0 -> {
                val loginUserPhoneNumber = originalViewModel as String
                val deviceId = delegatedFromViewModel as String
                val onSuccessCallback = onNextUpCallback as LoginWrapper
                val context =
                    originalAccountDataCallback as LoginOnlyVerifyActivity
                val builder = input as LoginUIOptionBuilder

                builder.logoResId = R.drawable.ic_film_logo_big
                // MultiCaseLambda kind 13 fills the legal-docs builder, and its docs are then
                // copied onto the option builder.
                val legalDocsConfig = MultiCaseLambda(13)
                val legalDocsBuilder = LegalDocsBuilder()
                legalDocsConfig.invoke(legalDocsBuilder)
                val optionBuilder = builder.optionBuilder
                optionBuilder.legalDocs = legalDocsBuilder.docs
                builder.loginFunction = LoginFunction.OnlyVerify(loginUserPhoneNumber, "86", true)

                val windowFlagsBuilder = WindowFlagsBuilder()
                // The secure flag is added only when AppUtils reports an unsupported car brand;
                // otherwise the flags builder is used as constructed.
                if (!AppUtils.isSupportedCarBrand()) {
                    windowFlagsBuilder.addSecureFlag()
                }
                optionBuilder.windowFlags = windowFlagsBuilder.windowFlags

                // The countdown is set on a separate VerificationCodePageBuilder and read back
                // from it, so the option builder ends up with 59 seconds.
                val verificationCodePageBuilder = VerificationCodePageBuilder()
                verificationCodePageBuilder.countdownSeconds = 59
                optionBuilder.codeLength = 6
                optionBuilder.countdownSeconds = verificationCodePageBuilder.countdownSeconds

                builder.toolbar(MultiCaseLambda(14))
                builder.agreementRequired = AppUtils.isLantuCar()
                // The verify callback carries the device id, the success wrapper and the activity.
                optionBuilder.callback =
                    OnlyVerifyCallback(
                        deviceId,
                        onSuccessCallback,
                        context
                    )
            }

            else -> {
                val response = originalViewModel as EmbyItemDetailResponse
                val viewModel = delegatedFromViewModel as EmbyDetailViewModel
                // This value may be null and is passed unchanged to both NextUp callbacks.
                val accountData = onNextUpCallback as EmbyItemDetailResponse?
                val item = originalAccountDataCallback as EmbyItem
                val seasonsResult = input as EmbySeasonsResponse

                // The seasons response is cached before any check, so an empty result is stored
                // too.
                response.cacheSeasons = seasonsResult
                val seasons = seasonsResult.items
                // With no seasons, the load is marked failed with the no-seasons message and no
                // NextUp request is sent.
                if (seasons.isEmpty()) {
                    viewModel.loadStateData.value = LoadState.failed(
                        getResString(R.string.emby_detail_no_seasons_hint), 0
                    )
                } else {
                    // Only the first season's seriesId is used. If it is null, nothing is
                    // requested and the load state is left as it was.
                    val firstSeasonSeriesId =
                        seasons.firstOrNull()?.seriesId
                    if (firstSeasonSeriesId != null) {
                        val onResponse =
                            EpisodesDownloadInfoCallback.NextUpSuccessCallback(
                                accountData,
                                response,
                                item,
                                viewModel,
                                seasonsResult
                            )
                        val onError =
                            NextUpFailureCallback(
                                accountData,
                                response,
                                item,
                                viewModel,
                                seasonsResult
                            )
                        // Without a current source, no request is made and the two callbacks built
                        // above go unused.
                        val source = viewModel.sourceData.value
                        if (source != null) {
                            val listener = NextUpCallback(onResponse, firstSeasonSeriesId, onError)
                            // The path /Shows/NextUp is resolved against the source. The params
                            // ask for at most one result for this series and account, without a
                            // total record count.
                            val url = EmbyUtils.resolveUrl(source, "/Shows/NextUp", true)
                            val request = EmbyShowsNextUpRequest(
                                0,
                                url,
                                source.getAccountId(),
                                source.accessToken,
                                arrayOf(
                                    Param("SeriesId", firstSeasonSeriesId),
                                    Param("UserId", source.getAccountId()),
                                    Param("Limit", 1),
                                    Param("EnableTotalRecordCount", false)
                                ),
                                null,
                                source.secure,
                                source is EmbySource,
                                listener
                            )
                            // The request is queued with EmbyRequestManager, and its listener
                            // wraps the series id with the success and failure callbacks.
                            EmbyRequestManager.addRequest(request)
                        }
                    }
                }

                // The album update does not depend on the seasons outcome, but it needs nameData,
                // descData and extraData all set. It passes desc first, then name, then extra,
                // with the view model's albumMode.
                val nameData = viewModel.nameData.value
                if (nameData != null) {
                    val countData = viewModel.descData.value
                    if (countData != null) {
                        val albumIdData = viewModel.extraData.value
                        if (albumIdData != null) {
                            EmbyCustomHelper.enqueueAlbumUpdate(
                                countData,
                                nameData,
                                albumIdData,
                                viewModel.albumMode
                            )
                        }
                    }
                }
            }
        }
        return Unit
    }
}
