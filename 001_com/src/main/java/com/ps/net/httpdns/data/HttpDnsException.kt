/*
 * Exception carrying only a message; the Int code given to the two-argument constructor is not
 * kept.
 */
package com.ps.net.httpdns.data

class HttpDnsException : Exception {
  constructor(cause: String) : super(cause)

  constructor(msg: String?, code: Int) : super(msg)
}
