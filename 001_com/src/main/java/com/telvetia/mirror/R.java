package com.telvetia.mirror;

public final class R {
}
