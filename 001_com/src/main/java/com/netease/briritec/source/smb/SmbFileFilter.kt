package com.netease.briritec.source.smb

/**
 * Marker type for SMB file filters.
 */
interface SmbFileFilter {}
