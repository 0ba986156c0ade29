/*
 * Holds one mutable, nullable MediaStore reference, shared through the interface's companion
 * object.
 */
package com.netease.filmlytv.core

import com.netease.briritec.MediaStore

interface IMediaStore {
    companion object {
        var mediaStore: MediaStore? = null
    }
}
