package com.briritec.libplayer;

/**
 * DEFAULT_VALUE is always 0, and loading this class also loads IPlayer.
 */
public final class PlayerDefaults {
  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
    // Touching the companion makes sure IPlayer is initialized.
    IPlayer.Companion companion = IPlayer.Companion;
  }
}
