/*
 * Packs non-blank evidence entries into one comma-separated string, for example ["a", " ", "b"]
 * becomes "a,b".
 */
package com.lanlarex.data.model

fun List<String>?.toDisputeEvidenceImages(): String? {
    // A null list, an empty list, or a list of only blank entries returns null.
    return this
        ?.mapNotNull { it.takeIf { value -> value.isNotBlank() } }
        ?.joinToString(",")
        ?.takeIf { it.isNotBlank() }
}
