package com.ps.framework;

public final class R {
}
