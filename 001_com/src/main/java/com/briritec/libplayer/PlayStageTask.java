/*
 * Reports a first frame to PlayStageStats for a given player and view model, as a Runnable whose
 * variant picks the boolean flag passed along.
 */
package com.briritec.libplayer;

public final class PlayStageTask implements Runnable {
  public final int variant;
  public final PlayStageStats stats;
  public final IPlayer player;
  public final PlayerViewModel model;

  public PlayStageTask(PlayStageStats stats, IPlayer player, PlayerViewModel model, int variant) {
    this.variant = variant;
    this.stats = stats;
    this.player = player;
    this.model = model;
  }

  @Override
  public final void run() {
    // Only variant 0 passes true; 1 and every other value pass false.
    switch (variant) {
      case 0:
        stats.onFirstFrame(player, model, true);
        return;
      case 1:
        stats.onFirstFrame(player, model, false);
        return;
      default:
        stats.onFirstFrame(player, model, false);
        return;
    }
  }
}
