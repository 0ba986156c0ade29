package com.ps.library;

public final class BuildConfig {
}
