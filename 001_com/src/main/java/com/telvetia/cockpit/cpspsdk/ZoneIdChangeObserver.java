/*
 * Content observer that splits the change URI's numeric id into a display id, an old zone id and a
 * new zone id, and logs them under the tag AudioZoneSwitch.
 */
package com.telvetia.cockpit.cpspsdk;

import android.content.ContentUris;
import android.database.ContentObserver;
import android.net.Uri;
import android.util.Log;

class ZoneIdChangeObserver
  extends ContentObserver
{
  protected ZoneIdChangeObserver()
  {
    super(null);
  }
  
  @Override
  public final void onChange(boolean selfChange, Uri uri)
  {
    // The URI id packs displayId (bits 0-15), oldZoneId (bits 16-23) and newZoneId (bits 24-31)
    int packedId = (int)ContentUris.parseId(uri);
    int displayId = packedId & 0xFFFF;
    int oldZoneId = packedId >> 16 & 0xFF;
    // For example, 0x02010007 gives displayId 7, oldZoneId 1 and newZoneId 2. The unmasked shift
    // goes negative when the top bit is set, so the log masks it with 0xFF.
    int newZoneId = packedId >> 24;
    Log.d("AudioZoneSwitch", "zoneIdChange displayId = " + displayId + "; oldZoneId = " + oldZoneId + "; newZoneId = " + (newZoneId & 0xFF));
    throw null;
  }
}
