package com.ps.net.httpdns.api

import com.ps.net.httpdns.data.HttpDnsResponse

interface IHttpDns {
    /** Resolves domain for the record types ("A", "AAAA"); blocks until an answer or failure. */
    fun queryDns(domain: String, types: Array<String>): Result<HttpDnsResponse>
}
