/*
 * Failure whose message names the source type and id that could not be found.
 */
package com.netease.briritec.download.exception

class SourceNotFoundException(type: String, id: String) : Exception("source not found: $type, $id")
