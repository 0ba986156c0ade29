/*
 * Moshi adapter that turns a ScrapeVideo into a JSON object with six snake_case keys and reads it
 * back. fromJson accepts the keys in any order, skips unknown ones and records in a bit mask which
 * optional keys were seen. When all five optional keys are present it calls the public
 * constructor. Otherwise it calls the Kotlin defaults constructor, which it finds by reflection
 * and caches. toJson always writes the six keys in a fixed order.
 */
package com.netease.briritec.model;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;
import java.lang.reflect.Constructor;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class ScrapeVideoJsonAdapter extends JsonAdapter<ScrapeVideo> {
   /**
    * Key names in the order selectName reports them; indexes 0 to 5 are the switch cases in
    * fromJson.
    */
   private final JsonReader.Options options;
   private final JsonAdapter<DrivePath> drivePathAdapter;
   private final JsonAdapter<Long> nullableLongAdapter;
   private final JsonAdapter<Integer> nullableIntAdapter;
   /**
    * Defaults constructor, looked up on the first read that misses an optional key. It is volatile
    * so other threads see the stored reference; a racing lookup only repeats the work.
    */
   private volatile Constructor<ScrapeVideo> constructorRef;

   public ScrapeVideoJsonAdapter(Moshi moshi) {
      super();
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      EmptySet annotations = EmptySet.INSTANCE;
      this.options = JsonReader.Options.of("drive_path_info", "size", "total_duration", "resolution_width", "resolution_height", "media_type");
      JsonAdapter adapter = moshi.adapter(DrivePath.class, annotations, "drivePath");
      this.drivePathAdapter = adapter;
      adapter = moshi.adapter(Long.class, annotations, "size");
      this.nullableLongAdapter = adapter;
      adapter = moshi.adapter(Integer.class, annotations, "resolutionWidth");
      this.nullableIntAdapter = adapter;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      StringBuilder prefix = builder.append("GeneratedJsonAdapter(");
      StringBuilder named = prefix.append("ScrapeVideo");
      String result = named.append(')').toString();
      String expression = "toString(...)";
      Intrinsics.checkNotNullExpressionValue(result, expression);
      return result;
   }

   @Override
   public ScrapeVideo fromJson(JsonReader reader) {
      try {
         Intrinsics.checkNotNullParameter(reader, "reader");
         reader.beginObject();
         // Starts with every bit set. Each optional key clears its own bit, size bit 1 through
         // media_type bit 5; drive_path_info clears none because it is required.
         int mask0 = -1;
         DrivePath drivePathVal = null;
         Long sizeVal = null;
         Long totalDurationVal = null;
         Integer resolutionWidthVal = null;
         Integer resolutionHeightVal = null;
         Integer mediaTypeVal = null;

         while (true) {
            if (!reader.hasNext()) {
               reader.endObject();
               // -63 is ~62, meaning all five optional keys were seen. Mask 64 leaves only bit 6
               // set: the seventh parameter, which has no JSON key, is passed its default 0.
               if (mask0 == -63) {
                  if (drivePathVal == null) {
                     throw Util.missingProperty("drivePath", "drive_path_info", reader);
                  }

                  return new ScrapeVideo(drivePathVal, sizeVal, totalDurationVal, resolutionWidthVal, resolutionHeightVal, mediaTypeVal, 0L);
               } else {
                  Constructor<ScrapeVideo> localConstructor = this.constructorRef;
                  if (localConstructor == null) {
                     Class<ScrapeVideo> videoClass = ScrapeVideo.class;
                     // The six field types, the seventh Long parameter, then the Int mask and the
                     // marker type that the defaults constructor takes.
                     Class[] parameterTypes = new Class[]{DrivePath.class, Long.class, Long.class, Integer.class, Integer.class, Integer.class, Long.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER};
                     localConstructor = videoClass.getDeclaredConstructor(parameterTypes);
                     this.constructorRef = localConstructor;
                     Intrinsics.checkNotNullExpressionValue(localConstructor, "also(...)");
                  }

                  Object[] args = new Object[9];
                  if (drivePathVal == null) {
                     throw Util.missingProperty("drivePath", "drive_path_info", reader);
                  }

                  args[0] = drivePathVal;
                  args[1] = sizeVal;
                  args[2] = totalDurationVal;
                  args[3] = resolutionWidthVal;
                  args[4] = resolutionHeightVal;
                  args[5] = mediaTypeVal;
                  args[6] = 0L;
                  // Bits still set tell the constructor which parameters take their defaults; e.g.
                  // reading only size leaves -3, every bit but bit 1, so the other optional fields
                  // are defaulted.
                  args[7] = mask0;
                  args[8] = null;
                  Object instance = localConstructor.newInstance(args);
                  Intrinsics.checkNotNullExpressionValue(instance, "newInstance(...)");
                  return (ScrapeVideo) instance;
               }
            }

            switch (reader.selectName(this.options)) {
            case -1:
               // On -1, selectName leaves the unknown name unread, so both the name and its value
               // are skipped.
               reader.skipName();
               reader.skipValue();
               break;
            case 0:
               DrivePath drivePath = this.drivePathAdapter.fromJson(reader);
               // An explicit null for the required path fails here; a missing key fails later with
               // missingProperty.
               if (drivePath == null) {
                  throw Util.unexpectedNull("drivePath", "drive_path_info", reader);
               }

               drivePathVal = drivePath;
               break;
            case 1:
               // A JSON null is kept as a value and still clears the bit, so the default is not
               // applied to that field.
               sizeVal = this.nullableLongAdapter.fromJson(reader);
               mask0 &= -3;
               break;
            case 2:
               totalDurationVal = this.nullableLongAdapter.fromJson(reader);
               mask0 &= -5;
               break;
            case 3:
               resolutionWidthVal = this.nullableIntAdapter.fromJson(reader);
               mask0 &= -9;
               break;
            case 4:
               resolutionHeightVal = this.nullableIntAdapter.fromJson(reader);
               mask0 &= -17;
               break;
            case 5:
               mediaTypeVal = this.nullableIntAdapter.fromJson(reader);
               mask0 &= -33;
            }
         }
      } catch (Throwable thrown) {
         // Every throwable, including IOException from the reader and reflection failures, leaves
         // fromJson unchanged.
         throw rethrow(thrown);
      }
   }

   @Override
   public void toJson(JsonWriter writer, ScrapeVideo value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         // The keys are written in the same order as options; the seventh constructor value has no
         // key and is never written.
         writer.beginObject();
         writer.name("drive_path_info");
         DrivePath drivePath = value_.getDrivePath();
         this.drivePathAdapter.toJson(writer, drivePath);
         writer.name("size");
         JsonAdapter adapter = this.nullableLongAdapter;
         Long longValue = value_.getSize();
         adapter.toJson(writer, longValue);
         writer.name("total_duration");
         adapter = this.nullableLongAdapter;
         longValue = value_.getTotalDuration();
         adapter.toJson(writer, longValue);
         writer.name("resolution_width");
         adapter = this.nullableIntAdapter;
         Integer intValue = value_.getResolutionWidth();
         adapter.toJson(writer, intValue);
         writer.name("resolution_height");
         adapter = this.nullableIntAdapter;
         intValue = value_.getResolutionHeight();
         adapter.toJson(writer, intValue);
         writer.name("media_type");
         adapter = this.nullableIntAdapter;
         intValue = value_.getMediaType();
         adapter.toJson(writer, intValue);
         writer.endObject();
      }
   }

   // Rethrows checked reflection exceptions without declaring them.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
