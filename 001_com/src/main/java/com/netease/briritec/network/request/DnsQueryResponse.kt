/*
 * Response body of a DNS query, holding the resolved entries and a source-info object; its
 * validity check also rewrites the entry list.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DnsQueryResponse(
    @Json(name = "dns_result") var dnsResult: List<DnsResult>,
    @Json(name = "source_info") val sourceInfo: SourceInfo,
) : DataResponse {

    /**
     * Reassigns dnsResult to whatever ValidateUtils.removeInvalid returns, so calling this changes
     * the object; the returned flag comes from the sourceInfo check alone.
     */
    override fun isValid(): Boolean {
        dnsResult = ValidateUtils.removeInvalid(
            "移除无效的dnsResult: ", dnsResult as MutableList<Validatable?>?
        ) as List<DnsResult>
        return ValidateUtils.isValidItem(sourceInfo)
    }

}
