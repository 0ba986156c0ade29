package com.ps.net.httpdns.api

interface IHttpDns {
}
