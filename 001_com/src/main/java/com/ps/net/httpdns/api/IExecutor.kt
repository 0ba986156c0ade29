package com.ps.net.httpdns.api

interface IExecutor {
}
