package com.ps.login;

/** Project R of the login library: generated with every symbol by tools/Resources.java. */
public final class R {
}
