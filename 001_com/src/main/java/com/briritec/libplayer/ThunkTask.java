/*
 * Wraps a Function0 so that variant 0 runs it and returns Unit. Any other variant returns its
 * result as a List and replaces an SSLPeerUnverifiedException with an empty list.
 */
package com.briritec.libplayer;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;

public final class ThunkTask implements Function0 {
  public final int variant;
  public final Function0 action;

  public ThunkTask(int variant, Function0 action) {
    this.variant = variant;
    this.action = action;
  }

  @Override
  public final Object invoke() {
    switch (variant) {
      case 0: {
        action.invoke();
        return Unit.INSTANCE;
      }
      default: {
        List list;
        try {
          // Lets the checked exception be caught; Function0 declares none.
          if (false) {
            throw (SSLPeerUnverifiedException) null;
          }
          // Other exceptions propagate unchanged, and a result that is not a List fails the cast.
          list = (List) action.invoke();
        } catch (SSLPeerUnverifiedException e) {
          list = EmptyList.INSTANCE;
        }
        return list;
      }
    }
  }
}
