package com.netease.briritec.source.smb

/**
 * Holds a CIFS context object created through reflection.
 */
class CIFSContextWrapper(val context: Any) {}
