package com.telvetia.cockpit.cpspsdk;

public final class R {
}
