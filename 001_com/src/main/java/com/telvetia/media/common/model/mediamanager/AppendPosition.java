/*
 * Interface constants START, NEXT and END hold the codes 1, 2 and 3.
 */
package com.telvetia.media.common.model.mediamanager;

public interface AppendPosition {
    int START = 1;
    int NEXT = 2;
    int END = 3;
}
