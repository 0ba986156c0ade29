/*
 * Runs a pause or stop on a libVLC MediaPlayer, but only while the VlcPlayerImpl still holds the
 * Media captured at creation. The check and the call share the impl's lock, so a media swap cannot
 * slip in between.
 */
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
    // Variant 0 pauses; any other value stops.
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
    synchronized (impl) {
      if (media == impl.media) {
        player.stop();
      }
    }
  }

  private void pauseMedia() {
    synchronized (impl) {
      if (media == impl.media) {
        try {
          player.pause();
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    }
  }
}
