/*
 * Holds four optional callbacks for start, value, completion and cancel events, all null until
 * set.
 */
package com.netease.briritec.utils

class CappedTargetScope<Z> {

    var onStart: (() -> Unit)? = null
    var onValue: ((Z) -> Unit)? = null
    var onComplete: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

}
