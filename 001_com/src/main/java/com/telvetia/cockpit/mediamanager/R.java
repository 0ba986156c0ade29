package com.telvetia.cockpit.mediamanager;

public final class R {
}
