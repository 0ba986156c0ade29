package com.ps.demo.httpdns;

public final class R {
}
