package com.ps.login.numberauth;

public final class R {
  public static final class string {
  }
}
