/*
 * Runnable with an empty run body, so posting it does nothing.
 */
package com.netease.briritec.activity;


public final class EmbyDetailInitRunnable implements Runnable {

    @Override // java.lang.Runnable
    public final void run() {
    }
}
