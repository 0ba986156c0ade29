package com.eightbitlab.blurview;

public final class R {
  public static final class attr {
  }

  public static final class drawable {
  }

  public static final class styleable {
    public static final int[] a = { 2130968701 };
  }
}
