package com.briritec.libplayer

/** Whether the player screen's controls are locked against touches (the lock button toggles it). */
enum class LockMode {
    UNLOCKED,
    LOCKED
}
