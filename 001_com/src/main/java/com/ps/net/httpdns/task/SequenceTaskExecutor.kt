package com.ps.net.httpdns.task

import com.ps.net.httpdns.api.IHttpDnsTaskCallback

/**
 * Executes sequential HTTP DNS tasks by domain.
 *
 * Holds a mapping of domains to a list of task callbacks. This is used to manage and trigger
 * multiple callbacks for a single domain resolution request.
 */
internal class SequenceTaskExecutor {
    /**
     * Maps domain names to their associated list of task callbacks.
     */
    val map = HashMap<String, ArrayList<IHttpDnsTaskCallback>>()
}
