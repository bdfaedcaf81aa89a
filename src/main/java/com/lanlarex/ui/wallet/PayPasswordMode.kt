package com.lanlarex.ui.wallet

/**
 * Private to this file, so no other file can use these modes.
 */
private enum class PayPasswordMode { SET, CHANGE, FORGOT }
