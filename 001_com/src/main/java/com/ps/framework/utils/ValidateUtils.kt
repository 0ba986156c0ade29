/*
 * Checks Validatable items and strings, and filters lists in place. filterBlank and removeInvalid
 * change the list they are given and return that same instance, or a new empty list when given
 * null. feedbackClient works only as a switch: when it is set, each item that removeInvalid drops
 * is logged and, outside release builds, shown in a toast.
 */
package com.ps.framework.utils

import android.text.TextUtils
import androidx.annotation.CheckResult
import androidx.annotation.NonNull

import com.velrezo.feedback.FeedbackEventHelper
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ToastUtil
import com.ps.framework.network.Validatable

/**
 * Utility methods for validating or filtering data.
 */
object ValidateUtils {
    interface RemoveInvalidListener

    /**
     * When set, invalid items removed by [removeInvalid] are reported.
     */
    @JvmField
    var feedbackClient: FeedbackEventHelper? = null

    interface OnInValidListener<T>

    /**
     * Returns whether given item is valid.
     */
    @JvmStatic
    fun isValidItem(validatable: Validatable?): Boolean = validatable?.isValid == true

    /**
     * Returns false for a null list and true for an empty one. It stops at the first null or
     * invalid item, so [valid, null] gives false.
     */
    @JvmStatic
    fun <T : Validatable?> allValid(list: List<T>?): Boolean {
        if (list == null) {
            return false
        }
        for (item in list) {
            if (!isValidItem(item)) {
                return false
            }
        }
        return true
    }

    /**
     * Returns true when no arguments are passed. Any null or empty string makes it false, but a
     * blank one like " " passes.
     */
    @JvmStatic
    fun allNotEmpty(vararg value: String?): Boolean {
        for (e in value) {
            if (TextUtils.isEmpty(e)) return false
        }
        return true
    }

    /**
     * Remove empty string.
     */
    @JvmStatic
    @CheckResult
    @NonNull
    fun filterBlank(list: MutableList<String>?): MutableList<String> {
        if (list == null) {
            return ArrayList()
        }
        // Removal goes through the iterator so the list can change while it is walked. Calling
        // list.remove inside the loop risks a ConcurrentModificationException.
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (!isNotEmpty(iterator.next())) {
                iterator.remove()
            }
        }
        return list
    }

    /**
     * Removes invalid items in list, and returns the list it self.
     */
    @JvmStatic
    @CheckResult
    @NonNull
    fun removeInvalid(
        postfix: String,
        list: MutableList<Validatable?>?
    ): MutableList<Validatable?> {
        if (list == null) {
            return ArrayList()
        }
        val iterator: MutableIterator<Validatable?> = list.iterator()
        while (iterator.hasNext()) {
            val invalidItem: Validatable? = iterator.next()
            if (isValidItem(invalidItem)) {
                continue
            }
            // Only the presence of feedbackClient is checked. The message is the postfix followed
            // by the item's toString, so "x" plus null gives "xnull".
            if (feedbackClient != null) {
                val message = postfix + invalidItem
                FeedbackLogger.logInfo("NETWORK", message)
                if (!AppUtils.isReleaseBuild()) {
                    ToastUtil.show(message)
                }
            }
            // Every invalid item is removed, whether or not it was reported.
            iterator.remove()
        }
        return list
    }

    /**
     * Returns True if given string is not empty.
     */
    @JvmStatic
    fun isNotEmpty(string: String?): Boolean = !TextUtils.isEmpty(string)

}
