/*
 * Turns a MediaFile into other forms: a DrivePath built from its identity fields, or JSON objects
 * built from JsonHelper.toJson2 output. The two resource variants start from the same JSON, remove
 * "detail" and overwrite "import_type" with a fixed marker. Each JSON conversion logs its failure
 * and returns null.
 */
@file:JvmName("MediaFileKt")

package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.briritec.model.DrivePath
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.JsonHelper
import org.json.JSONObject

/// region Method Extensions
fun MediaFile.toDrivePath(): DrivePath {
  // removePrefix strips only one leading slash, so "//a/b" becomes "/a/b".
  return DrivePath(sourceType(), driveUserId, filePath().removePrefix("/"), fileId(), driveId, fileType, collectionName, driveUserIdOrNull, parentFileId, cloudType)
}


/**
 * The whole media file as a JSON object (its adapter's fields); a serialisation or parse failure
 * is logged and returns null.
 */
fun MediaFile.toJsonObject(): JSONObject? {
  try {
    return JSONObject(JsonHelper.toJson2(this))
  } catch (t: Throwable) {
    ContextUtils.logException(t)
  }
  return null
}

fun MediaFile.toOnlyResourceJson(): JSONObject? {
  // The outer catch covers serialisation. The inner catch covers parsing and also logs the
  // serialised text that failed to parse.
  try {
    val jsonStr = JsonHelper.toJson2(this)
    try {
      return JSONObject(jsonStr).apply {
        remove("detail")
        put("import_type", "only_resource")
      }
    } catch (t: Throwable) {
      Ln.logInfo("ERROR", "error json: $jsonStr")
      ContextUtils.logException(t)
    }
  } catch (t: Throwable) {
    ContextUtils.logException(t)
  }
  return null
}

fun MediaFile.toMediaResourceJson(): JSONObject? {
  // Same steps as toOnlyResourceJson, but import_type is set to "media_resource".
  try {
    val jsonStr = JsonHelper.toJson2(this)
    try {
      return JSONObject(jsonStr).apply {
        remove("detail")
        put("import_type", "media_resource")
      }
    } catch (t: Throwable) {
      Ln.logInfo("ERROR", "error json: $jsonStr")
      ContextUtils.logException(t)
    }
  } catch (t: Throwable) {
    ContextUtils.logException(t)
  }
  return null
}

/// endregion Method Extensions
