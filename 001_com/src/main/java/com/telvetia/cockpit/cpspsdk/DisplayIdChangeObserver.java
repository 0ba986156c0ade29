/*
 * Content observer that takes the numeric id at the end of the change URI, splits it into a
 * display id and a task id, and logs both under the tag AudioZoneSwitch.
 */
package com.telvetia.cockpit.cpspsdk;

import android.content.ContentUris;
import android.database.ContentObserver;
import android.net.Uri;
import android.util.Log;

class DisplayIdChangeObserver
  extends ContentObserver
{
  protected DisplayIdChangeObserver()
  {
    super(null);
  }
  
  @Override
  public final void onChange(boolean selfChange, Uri uri)
  {
    // The URI id packs newDisplayId (bits 0-15) and taskId (bits 16-31)
    int packedId = (int)ContentUris.parseId(uri);
    int newDisplayId = packedId & 0xFFFF;
    // For example, 0x00050003 gives newDisplayId 3 and taskId 5. The shift keeps the sign, so the
    // log masks taskId back to 16 bits.
    int taskId = packedId >> 16;
    Log.d("AudioZoneSwitch", "displayIdChange newDisplayId = " + newDisplayId + "; taskId = " + (taskId & 0xFFFF));
    throw null;
  }
}
