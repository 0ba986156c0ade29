/*
 * Adds nothing to IHttpDnsTaskCallback; implementers supply only onTaskResult.
 */
package com.ps.net.httpdns.api

interface IDomainChecker : IHttpDnsTaskCallback
