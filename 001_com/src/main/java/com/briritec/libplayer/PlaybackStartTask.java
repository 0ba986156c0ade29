/*
 * Runnable steps for VlcPlayerImpl: variant 0 shows its surface view, variant 1 starts playback,
 * and any other value reports zero buffering to its listener. Starting playback first rewrites an
 * smb URI so that a host ending in .local becomes a literal address from an mDNS lookup. It then
 * logs the URI without user info, along with GL details. Last, under the impl's lock, it prepares
 * the media from LibVLC, attaches the media and the impl as event listener, and plays.
 */
package com.briritec.libplayer;

import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;

import com.netease.briritec.log.Ln;
import com.netease.briritec.utils.DeviceUtils;
import com.netease.briritec.utils.MDNSResolver;
import com.netease.briritec.utils.StringUtils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.List;

import kotlin.text.StringsKt;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;

public final class PlaybackStartTask implements Runnable {
  public final int variant;
  public final VlcPlayerImpl impl;

  public PlaybackStartTask(VlcPlayerImpl impl, int variant) {
    this.variant = variant;
    this.impl = impl;
  }

  @Override
  public final void run() {
    switch (variant) {
      case 0:
        showSurface();
        return;
      case 1:
        startPlayback();
        return;
      default:
        impl.listener.onBufferingChanged(0.0F);
        return;
    }
  }

  private void showSurface() {
    SurfaceView surfaceView = impl.surfaceView;
    if (surfaceView != null) {
      surfaceView.setVisibility(View.VISIBLE);
    }
  }

  private void startPlayback() {
    // Cleared before any early exit, so the flag drops even when no player exists.
    impl.startingPlayback = false;
    final MediaPlayer mediaPlayer = impl.mediaPlayer;
    if (mediaPlayer != null) {
      Uri mediaUri = impl.uri;
      String scheme = mediaUri != null ? mediaUri.getScheme() : null;
      // Only smb URIs are rewritten, and the scheme check ignores case.
      if ("smb".equalsIgnoreCase(scheme)) {
        Uri nullableUri = impl.uri;
        Uri newUri;
        if (nullableUri != null) {
          StringBuilder authority = new StringBuilder();
          String userInfo = nullableUri.getEncodedUserInfo();
          if (userInfo != null) {
            authority.append(userInfo).append('@');
          }

          // Resolve mDNS host names, which the SMB client cannot look up itself
          String host = nullableUri.getHost();
          if (host != null && StringsKt.endsWith(host, ".local", false)) {
            List<InetAddress> addresses = MDNSResolver.INSTANCE.lookup(host);
            if (!addresses.isEmpty()) {
              InetAddress address = addresses.get(0);
              // IPv6 literals need brackets inside an authority, so fe80::1 becomes [fe80::1]. The
              // first resolved address wins, and an empty result keeps the original name.
              host = address instanceof Inet6Address
                      ? "[" + address.getHostAddress() + "]"
                      : address.getHostAddress();
            }
          }

          authority.append(host);
          // getPort returns -1 when the URI has no port, so a port is added back only when one was
          // given, as in user@host:445.
          if (nullableUri.getPort() != -1) {
            authority.append(':');
            authority.append(nullableUri.getPort());
          }

          Uri.Builder uriBuilder = nullableUri.buildUpon().encodedAuthority(authority.toString());
          newUri = uriBuilder != null ? uriBuilder.build() : null;
        } else {
          newUri = null;
        }

        impl.uri = newUri;
      }

      // Credentials are removed before logging; String.valueOf turns a null uri into "null".
      String uriString = StringUtils.INSTANCE.stripUserInfo(String.valueOf(impl.uri));
      IPlayer.Param param = impl.param;
      // GL info is loaded lazily by its getters.
      String gpuVendor = DeviceUtils.INSTANCE.getGlVendor();
      String gpuRenderer = DeviceUtils.INSTANCE.getGlRenderer();
      String glVersion = DeviceUtils.INSTANCE.getGlVersion();
      StringBuilder message = new StringBuilder()
              .append("playWithUri uri=").append(uriString)
              .append(" param=").append(param).append(" gpuVendor=")
              .append(gpuVendor)
              .append("/gpuRenderer=").append(gpuRenderer)
              .append("/glVersion=").append(glVersion);
      String tag = "VlcPlayerImpl";
      Ln.i(tag, String.valueOf(message));
      VlcPlayerImpl vlcPlayer = this.impl;
      // Locking the impl keeps media preparation and attachment from interleaving with
      // MediaControlTask's same-media check; nothing runs if libVlc has been cleared.
      synchronized (vlcPlayer) {

        LibVLC libVLC = vlcPlayer.libVlc;
        if (libVLC != null) {
          impl.prepareMedia(libVLC);
          mediaPlayer.setMedia(vlcPlayer.media);
          mediaPlayer.setEventListener(vlcPlayer);
          mediaPlayer.play();
        }
      }

    }
  }
}
