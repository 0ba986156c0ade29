package com.netease.briritec;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.netease.briritec";
  public static final int[] emptyFlags = new int[] {0, 0, 0, 0};
  public static final float[] DIMENS = new float[] {0f, 0f, 0f, 0f};
}
