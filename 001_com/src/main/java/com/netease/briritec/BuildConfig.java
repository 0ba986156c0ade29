package com.netease.briritec;

public final class BuildConfig {
  public static final int[] emptyFlags = new int[] {0, 0, 0, 0};
}
