/*
 * Declares three pay-password modes, SET, CHANGE and FORGOT, as a closed set of choices.
 */
package com.lanlarex.ui.wallet

internal enum class PayPasswordMode { SET, CHANGE, FORGOT }
