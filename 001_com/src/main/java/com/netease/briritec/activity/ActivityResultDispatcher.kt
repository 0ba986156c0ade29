/*
 * Routes activity results back into the activity that launched them, using the integer kind fixed
 * at construction to pick a branch. Each branch casts the untyped result to the type it expects
 * and casts the held activity to one concrete class. Pairing a kind with any other activity class
 * throws ClassCastException. Match edits travel upward: kinds 1 and 5 rewrap a child page's
 * result, set RESULT_OK and finish. Kind 6 then reads that result on the video detail page to open
 * another detail, finish, or stop loading. The remaining kinds serve login flows, permission maps,
 * gallery picks for QR scanning and web file chooser results.
 */
package com.netease.briritec.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.component1
import androidx.activity.result.component2
import androidx.lifecycle.lifecycleScope
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Location
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.model.Video
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.SeriesCover
import com.ps.login.callback.LoginResult
import kotlinx.coroutines.launch

/**
 * One instance serves one registration; kind decides both the expected result type and which
 * activity class the activity parameter must be.
 */
class ActivityResultDispatcher(
    private val kind: Int,
    private val activity: FilmlyActivity
) : ActivityResultCallback<Any?> {

    /**
     * The parameter is Any? because a single callback class handles several contracts with
     * different output types; each branch narrows it by cast.
     */
    override fun onActivityResult(p0: Any?) {
        when (kind) {
            6 -> {
                p0 as EditSearchActivity.Result?
                with(activity as VideoDetailActivity) {
                    // A null result means the editor returned nothing, so the page is left as is,
                    // including its loading view.
                    p0 ?: return
                    VideoDetailActivity.run {
                        // Components are taken by position, so this order must follow the
                        // component order of EditSearchActivity.Result, not its property names.
                        val (resultType, tmdbId, successCount, totalCount, errorCode, openDrawer, season, message) = p0
                        // Every return@with in this branch skips the stopLoading call at the end;
                        // only cases that fall through every check reach it.
                        if (totalCount == 0) {
                            return@with
                        }
                        //根据当前详情类型处理匹配结果
                        when (val detail = viewModel.detailData.value) {
                            is MovieDetail -> {
                                // Equal counts end the page; for example, when both are 0, the
                                // movie detail closes without launching anything.
                                if (openDrawer == successCount) {
                                    finish()
                                    return@with
                                }

                                // When errorCode equals successCount, the movie page stays open
                                // and the loading view keeps running.
                                if (errorCode == successCount) {
                                    return@with
                                }

                                // A non-null tmdbId opens a fresh detail page; resultType 2 builds
                                // a MovieCover with type 2, and any other value builds a
                                // SeriesCover with type 3.
                                if (tmdbId != null) {
                                    launchVideoDetail(
                                        context = this@with,
                                        cover = if (resultType == 2) {
                                            MovieCover().apply {
                                                type = 2
                                                this.tmdbId = tmdbId
                                            }
                                        } else {
                                            SeriesCover().apply {
                                                type = 3
                                                this.tmdbId = tmdbId
                                            }
                                        },
                                        from = Location.Page.DetailPage,
                                        initSeason = null,
                                        initEpisode = null
                                    )
                                }
                                // && binds tighter than ||, so this finishes when the movie has at
                                // most one file, or when resultType is 3 and every counted item
                                // succeeded. For example, with 3 files, resultType 3, totalCount 5
                                // and successCount 5 it finishes; with successCount 4 it falls
                                // through to stopLoading.
                                if (detail.files.size <= 1 || resultType == 3 && totalCount == successCount) {
                                    finish()
                                    return@with
                                }
                            }

                            is MultiVersionSeriesDetail -> {
                                val multiVersionSeriesDetail = detail
                                if (errorCode == successCount) {
                                    return@with
                                }

                                // With one season or fewer, openDrawer equal to successCount
                                // closes the page before any new detail is launched.
                                if (multiVersionSeriesDetail.seasons.size <= 1 && openDrawer == successCount) {
                                    finish()
                                    return@with
                                }

                                // Unlike the movie case, a new detail opens only when openDrawer
                                // is strictly below successCount.
                                if (openDrawer < successCount && tmdbId != null) {
                                    launchVideoDetail(
                                        context = this@with,
                                        cover = if (resultType == 2) {
                                            MovieCover().apply {
                                                type = 2
                                                this.tmdbId = tmdbId
                                            }
                                        } else {
                                            SeriesCover().apply {
                                                type = 3
                                                this.tmdbId = tmdbId
                                            }
                                        },
                                        from = Location.Page.DetailPage,
                                        initSeason = null,
                                        initEpisode = null
                                    )
                                }
                                // Closes only for single-season details, and then only when both
                                // openDrawer and errorCode are 0 or when all counted items
                                // succeeded; otherwise execution falls to stopLoading.
                                if (multiVersionSeriesDetail.seasons.size <= 1 && (openDrawer == 0 && errorCode == 0 || totalCount == successCount)) {
                                    finish()
                                    return@with
                                }
                            }

                            is Video -> {
                                // A value of 1 in either field keeps a plain video page open;
                                // every other path in this branch finishes, so stopLoading is
                                // never reached for Video.
                                if (errorCode == 1 || openDrawer == 1) {
                                    return@with
                                }

                                if (tmdbId != null) {
                                    launchVideoDetail(
                                        context = this@with,
                                        cover = if (resultType == 2) {
                                            MovieCover().apply {
                                                type = 2
                                                this.tmdbId = tmdbId
                                            }
                                        } else {
                                            SeriesCover().apply {
                                                type = 3
                                                this.tmdbId = tmdbId
                                            }
                                        },
                                        from = Location.Page.DetailPage,
                                        initSeason = null,
                                        initEpisode = null
                                    )
                                }
                                finish()
                                return@with
                            }
                        }
                        // Reached when a movie or multi-version series result did not finish the
                        // page, or when the detail is null or another type.
                        binding.loadingView.stopLoading()
                        return@with
                    }
                }
            }

            5 -> {
                p0 as ResourceLibEditMatchActivity.Result?
                with(activity as ResourceLibEditSearchActivity) {
                    ResourceLibEditSearchActivity.run {
                        // A null result leaves the search page open without setting any result.
                        p0 ?: return@with
                        // Field values are copied into this page's own Result type, so the caller
                        // that opened this search page receives the match outcome.
                        setResult(
                            Activity.RESULT_OK,
                            Intent().putExtra(
                                "result",
                                ResourceLibEditSearchActivity.Result(
                                    p0.mediaType,
                                    p0.tmdbId,
                                    p0.startIndex,
                                    p0.editedCount,
                                    p0.matchedCount,
                                    p0.unmatchedCount,
                                    p0.seasonNumber,
                                    p0.seasonId
                                )
                            )
                        )
                        // Finishing right after setResult returns the match outcome one level
                        // further up the chain.
                        finish()
                        return@with
                    }
                }
            }

            4 -> {
                p0 as LoginGuideActivity.Result?
                Ln.logError(
                    "LoginWrapperGuideActivity",
                    "back from LoginGuideActivity: result=$p0 act=${activity as LoginWrapperGuideActivity}"
                )

                // Here activity is already smart-cast to LoginWrapperGuideActivity by the cast
                // inside the log message, so wrapper comes from that class. The handler receives
                // the result even when it is null.
                with(activity.wrapper) {
                    resultHandler.invoke(p0, activity as LoginWrapperGuideActivity)
                    with(activity as LoginWrapperGuideActivity) { finish() }
                    return
                }
            }

            3 -> {
                p0 as LoginSelectActivity.Result?
                with(activity as LoginMergeWrapperActivity) {
                    // The guest uid is read before the merge callback runs, so the comparison
                    // below uses the value from before the merge.
                    val rawUid = guestUserId
                    // The !! throws if no login response is stored when this result arrives.
                    val oldUser = loginResponse!!.user
                    Ln.logError(
                        "LoginWrapperActivity",
                        "select user ${p0?.targetUid} from (guestUid=$rawUid, user=$oldUser)"
                    )

                    // Choosing no target account finishes with a rollback result, and the second
                    // argument is false.
                    if (p0?.targetUid == null) {
                        finishWithResult(LoginResult.SuccessAndRollBack(null), false)
                        return@with
                    }

                    // If the merge callback reference or its referent is missing, the elvis below
                    // finishes with the same rollback as an empty selection.
                    LoginMergeWrapperActivity.mergeCallbackRef?.get()?.let { callback ->
                        finishWithResult(LoginResult.Success(null), true)
                        // The page is finished with Success before the callback runs, and the
                        // callback receives this activity as its last argument.
                        callback.invoke(
                            loginResponse!!,
                            p0.targetUid,
                            wrapper.source,
                            loginType,
                            this
                        )
                        // Selecting an account other than the guest reports LOGIN_SUCCESS;
                        // selecting the guest uid itself reports LOGIN_MERGING.
                        if (p0.targetUid != rawUid) {
                            wrapper.handleResult(LoginWrapper.Result.LOGIN_SUCCESS, this, true)
                        } else {
                            wrapper.handleResult(LoginWrapper.Result.LOGIN_MERGING, this, true)
                        }
                        // When no LoginWrapperActivity instance is held, the stored merge activity
                        // is used to relaunch or pop that page.
                        if (LoginWrapperActivity.currentInstance?.get() == null) {
                            (LoginMergeWrapperActivity.activityRef?.get() as LoginMergeWrapperActivity?)?.also {
                                LoginWrapperActivity.launchOrPop(it)
                            }
                        }
                    } ?: finishWithResult(LoginResult.SuccessAndRollBack(null), false)
                    return
                }
            }

            2 -> {
                // Each entry maps a requested permission to whether it was granted.
                p0 as Map<*, *>?
                with(activity as FeedbackActivity) {
                    run {
                        // Without a registered callback the result is dropped.
                        val callback = permissionCallback ?: return@run
                        // The !! throws on a null map. An empty map skips the loop and reports
                        // true.
                        if (p0!!.isNotEmpty()) {
                            p0.forEach {
                                // The first denied entry reports false once and stops, so the
                                // callback is invoked exactly once per result.
                                if (!(it.value as Boolean)) {
                                    //没有授权
                                    callback.invoke(false)
                                    return@run
                                }
                            }
                        }
                        //都授权
                        callback.invoke(true)
                    }
                    return
                }
            }

            1 -> {
                p0 as EditMatchActivity.Result?
                with(activity as EditSearchActivity) {
                    p0 ?: return@with
                    setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra(
                            "result",
                            EditSearchActivity.Result(
                                resultType = p0.mediaType,
                                tmdbId = p0.tmdbId,
                                seasonNumber = p0.season,
                                totalCount = p0.fileCount,
                                errorCode = p0.endEpisode,
                                selectedCount = p0.totalEpisodes,
                                code = p0.versionType ?: 0,
                                message = p0.seasonName
                            )
                        )
                    )
                    finish()
                    return@with
                }
            }

            0 ->
                with(activity as QrcodeScanActivity) {
                    QrcodeScanActivity.run {
                        // A null uri, as when the picker is cancelled, does nothing.
                        val uri = p0 as Uri? ?: return@with
                        // The gallery image is analysed in lifecycleScope, so the work is
                        // cancelled if the activity is destroyed.
                        lifecycleScope.launch { analyticsFromGallery(uri) }
                        return
                    }
                }

            else -> {
                p0 as ActivityResult
                with(activity as WebViewActivity) {
                    run {
                        val (resultCode, data) = p0
                        if (resultCode == Activity.RESULT_OK) {
                            // parseResult handles the single-file case. When it yields null, every
                            // clip item's uri is collected to cover multi-selection.
                            val uris = WebChromeClient.FileChooserParams.parseResult(
                                resultCode,
                                data
                            ) ?: data?.clipData?.run {
                                Array(itemCount) {
                                    getItemAt(it).uri
                                }
                            }
                            filePathCallback?.onReceiveValue(uris)
                        } else {
                            // Passing null tells WebView the chooser was cancelled. WebView
                            // expects the callback to be answered either way before it opens a
                            // chooser again.
                            filePathCallback?.onReceiveValue(null)
                        }
                        // Clearing the field ensures each chooser callback is answered only once
                        // and a new request installs its own.
                        filePathCallback = null
                        return@with
                    }
                }
            }
        }
    }
}
