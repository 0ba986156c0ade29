/*
 * Holds days, sourceId and an expired flag, with hand-written equals, hashCode and toString that
 * all use these three fields.
 */
package com.netease.briritec.event

class M189SourceExpiredEvent(val days: Int, val sourceId: String, val expired: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is M189SourceExpiredEvent) return false
        // All three fields must match, so hashCode below has to mix exactly the same three to stay
        // consistent.
        return expired == other.expired && days == other.days && sourceId == other.sourceId
    }

    override fun hashCode(): Int {
        // Starts from expired, then folds in days and sourceId with multiplier 31; for example,
        // false, 3 and "a" give (1237*31+3)*31+97 = 1188947.
        var result = expired.hashCode()
        result = 31 * result + days
        result = 31 * result + sourceId.hashCode()
        return result
    }

    override fun toString(): String {
        return "M189SourceExpiredEvent(expired=$expired, days=$days, sourceId=$sourceId)"
    }
}
