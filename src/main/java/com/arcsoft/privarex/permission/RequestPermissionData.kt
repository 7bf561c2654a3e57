/*
 * Holds the inputs of one permission request: a context, title and hint text, the permission
 * names, a request-state callback and an optional callback taking grant and do-not-ask-again
 * flags. Equality and hashing are written by hand so the permission array is judged by content.
 */
package com.arcsoft.privarex.permission

import android.content.Context

data class RequestPermissionData(
    val context: Context,
    val title:String,
    val hint: String,
    val permission:Array<String>,
    val requestStateChange: (Boolean) -> Unit,
    val callBack: ((isGranted:Boolean,doNotAskAgain:Boolean) -> Unit)? = null
) {
    // Permission arrays are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other yields a null javaClass here, so null returns false.
        if (javaClass != other?.javaClass) return false

        other as RequestPermissionData

        if (context != other.context) return false
        if (title != other.title) return false
        if (hint != other.hint) return false
        if (!permission.contentEquals(other.permission)) return false
        // Function fields use the lambdas' own equals, normally identity, so separately created
        // but identical lambdas make two instances unequal.
        if (requestStateChange != other.requestStateChange) return false
        if (callBack != other.callBack) return false

        return true
    }

    override fun hashCode(): Int {
        var result = context.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + hint.hashCode()
        // contentHashCode keeps hashing consistent with contentEquals; an identity-based array
        // hash would break lookups in hash maps and sets.
        result = 31 * result + permission.contentHashCode()
        result = 31 * result + requestStateChange.hashCode()
        // A missing callBack adds 0, so instances without one still hash alike.
        result = 31 * result + (callBack?.hashCode() ?: 0)
        return result
    }
}
