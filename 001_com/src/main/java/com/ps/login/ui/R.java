package com.ps.login.ui;

/** Project R of the login UI: generated with every symbol by tools/Resources.java. */
public final class R {
}
