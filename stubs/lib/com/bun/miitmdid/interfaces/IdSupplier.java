// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not on Maven): the members the app calls. There is no
// device identifier service here, so every device reports "not supported".
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
