package com.briritec.libplayer

interface IPlayerFactory {

    companion object {}
}
