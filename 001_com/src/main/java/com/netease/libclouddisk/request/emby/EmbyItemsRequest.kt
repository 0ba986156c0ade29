/*
 * Builds the GET request that lists a user's items from an Emby-style server, then post-processes
 * the returned list. The constructor resolves the /Users/{accountId}/Items URL from the source. It
 * hands EmbyRequest a parameter array from buildParams, which turns the optional paging, parent,
 * sort, type, genre, year and field choices into query parameters. On a successful parse,
 * parseNetworkResponse reorders the items in place before the result reaches the listener.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.EmbySource
import com.ps.framework.network.Param

class EmbyItemsRequest(
    source: BaseEmbySource,
    parentItem: EmbyItem?,
    startIndex: Int?,
    limit: Int?,
    sortBy: String? = null,
    sortOrder: String? = null,
    includeItemType: String? = null,
    genreId: String? = null,
    year: String? = null,
    useFullFields: Boolean = false,
    listener: EmbyRequestListener<EmbyItemsResponse>,
) : EmbyRequest<EmbyItemsResponse>(
    method = Method.GET,
    url = EmbyUtils.resolveUrl(source, "/Users/${source.getAccountId()}/Items", appendName = true),
    userId = source.getAccountId(),
    accessToken = source.deviceId,
    params = buildParams(parentItem, startIndex, limit, sortBy, sortOrder, includeItemType, genreId, year, useFullFields),
    httpBody = null,
    extraFlag = source.verifyTlsCert,
    skipClientInfo = source is EmbySource,
    listener = listener,
) {
    companion object {
        /**
         * Parameters are appended in a fixed order, and each optional input is skipped when it is
         * null or empty. A call with only a limit yields ExcludeItemTypes, Limit and the short
         * Fields list. ExcludeItemTypes is always sent, listing EmbyItem.otherTypes separated by
         * commas.
         */
        fun buildParams(
            parentItem: EmbyItem?,
            startIndex: Int?,
            limit: Int?,
            sortBy: String?,
            sortOrder: String?,
            includeItemType: String?,
            genreId: String?,
            year: String?,
            useFullFields: Boolean,
        ): Array<Param> {
            //@formatter:on
            val params = arrayListOf(
                Param("ExcludeItemTypes", EmbyItem.otherTypes.joinToString(",")),
            )

            if (startIndex != null) {
                //@formatter:off
                params.add(Param("StartIndex", startIndex))
                //@formatter:on
            }
            if (limit != null) {
                //@formatter:off
                params.add(Param("Limit", limit))
                //@formatter:on
            }

            // A parent whose collectionType is "tvshows" or "movies" narrows the listing to Series
            // or Movie and adds Recursive.
            if (parentItem != null) {
                val collectionType = parentItem.collectionType
                //@formatter:off
                params.add(
                    Param("ParentId", parentItem.id)
                )
                //@formatter:on

                if (collectionType == "tvshows") {
                    //@formatter:off
                    params.add(Param("IncludeItemTypes", "Series"))
                    params.add(Param("Recursive", true))
                    //@formatter:on
                } else if (collectionType == "movies") {
                    //@formatter:off
                    params.add(Param("IncludeItemTypes", "Movie"))
                    params.add(Param("Recursive", true))
                    //@formatter:on
                } else if ((sortBy.isNullOrEmpty() || sortOrder.isNullOrEmpty())
                    && collectionType == null && parentItem.type == "CollectionFolder"
                ) {
                    //@formatter:off
                    params.add(Param("SortBy", "IsFolder,Filename"))
                    //@formatter:on
                }
            }

            // This branch needs both sortBy and sortOrder, while the CollectionFolder default
            // above runs only when one of them is missing, so SortBy is added at most once. For
            // example, sortBy "Name" with a null sortOrder sends neither caller value, and for an
            // untyped CollectionFolder parent the request falls back to IsFolder,Filename.
            if (!sortBy.isNullOrEmpty() && !sortOrder.isNullOrEmpty()) {
                //@formatter:off
                params.add(Param("SortBy", sortBy))
                params.add(Param("SortOrder", sortOrder))
                //@formatter:on
            }

            if (!includeItemType.isNullOrEmpty()) {
                // "IsFavorite" is sent as a Filters value rather than as an item type. Any other
                // non-empty string goes out as IncludeItemTypes.
                if (includeItemType == "IsFavorite") {
                    //@formatter:off
                    params.add(Param("Filters", "IsFavorite"))
                    //@formatter:on
                } else {
                    //@formatter:off
                    params.add(Param("IncludeItemTypes", includeItemType))
                    //@formatter:on
                }
            }

            // "all" is treated like null or empty and sends no GenreIds. The year check below
            // follows the same rule.
            if (!genreId.isNullOrEmpty() && genreId != "all") {
                //@formatter:off
                params.add(Param("GenreIds", genreId))
                //@formatter:on
            }

            if (!year.isNullOrEmpty() && year != "all") {
                //@formatter:off
                params.add(Param("Years", year))
                //@formatter:on
            }

            // Full fields adds the wide Fields set plus Recursive and image types. Otherwise the
            // short list is used, and it drops ChildCount when the parent's collectionType is
            // "boxsets"; a null parent counts as not boxsets.
            if (useFullFields) {
                //@formatter:off
                params.add(
                    Param("Fields", "ProductionLocations,CommunityRating,BasicSyncInfo,CanDelete,CanDownload,PrimaryImageAspectRatio,ProductionYear,Status,EndDate,PremiereDate,ChildCount")
                )
                params.add(
                    Param("Recursive", true)
                )
                params.add(Param("EnableImageTypes", "Primary,Backdrop,Thumb"))
                //@formatter:on
            } else {
                //@formatter:off
                params.add(
                    Param("Fields", if (parentItem?.collectionType == "boxsets") {
                        "PremiereDate,ProductionYear,CommunityRating,CanDownload,Chapters"
                    } else {
                        "PremiereDate,ProductionYear,CommunityRating,ChildCount,CanDownload,Chapters"
                    })
                )
                //@formatter:on
            }

            return params.toTypedArray()
        }
    }

    /**
     * After the base parse, a successful result is asserted non-null and its items are sorted in
     * place. Both sortBy calls are stable, so the second one sets the final order: lower-cased
     * name, with null names first. The directory-first pass then only orders items whose names are
     * equal. Example: file "a" and folder "B" become folder, file after the first pass, and file
     * "a", folder "B" after the second.
     */
    override fun parseNetworkResponse(response: NetworkResponse): Response<EmbyItemsResponse> {
        val result = super.parseNetworkResponse(response)
        val embyItemsResponse = result.result

        if (result.isSuccess) {
            //@formatter:off
            embyItemsResponse!!
            //@formatter:on

            //@formatter:off
            embyItemsResponse.items.sortBy { !it.isDirectory }
            embyItemsResponse.items.sortBy { it.name?.lowercase() }
            //@formatter:on
        }

        return result
    }
}
