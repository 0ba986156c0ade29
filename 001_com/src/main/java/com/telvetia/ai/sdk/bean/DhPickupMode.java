/*
 * Two int pickup modes, position or entire, that lint limits through @IntDef and that are not
 * checked at run time.
 */
package com.telvetia.ai.sdk.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        DhPickupMode.CAR_PICKUP_MODE_POSITION,
        DhPickupMode.CAR_PICKUP_MODE_ENTIRE
})
@Retention(RetentionPolicy.SOURCE)
public @interface DhPickupMode {
    int CAR_PICKUP_MODE_POSITION = 0;
    int CAR_PICKUP_MODE_ENTIRE = 1;
}
