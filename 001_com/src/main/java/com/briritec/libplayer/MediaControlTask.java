package com.briritec.libplayer;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public final class MediaControlTask implements Runnable {
  public final int variant;
  public final VlcPlayerImpl impl;
  public final Media media;
  public final MediaPlayer player;

  public MediaControlTask(VlcPlayerImpl impl, Media media, MediaPlayer player, int variant) {
    this.variant = variant;
    this.impl = impl;
    this.media = media;
    this.player = player;
  }

  @Override
  public final void run() {
    // Variant 0 pauses; every other variant stops.
    switch (variant) {
      case 0:
        pauseMedia();
        return;
      default:
        stopMedia();
        return;
    }
  }

  private void stopMedia() {
    VlcPlayerImpl impl = this.impl;
    Media media = this.media;
    MediaPlayer player = this.player;
    // Holding the impl lock and comparing with impl.media turns a stale task into a no-op once
    // different media has been set.
    synchronized (impl) {
      Media currentMediaInVlc = impl.media;
      if (media == currentMediaInVlc) {
        player.stop();
      }
    }
  }

  private void pauseMedia() {
    VlcPlayerImpl impl = this.impl;
    Media media = this.media;
    MediaPlayer player = this.player;
    synchronized (impl) {

      Media currentMedia = impl.media;
      if (media == currentMedia) {
        // Pause errors are only printed, so this path never throws; stop has no such guard.
        try {
          player.pause();
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    }
  }
}
