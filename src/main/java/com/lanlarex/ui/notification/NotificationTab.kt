/*
 * Pairs a tab label with optional string keys; equality compares both fields.
 */
package com.lanlarex.ui.notification

internal data class NotificationTab(val keys: List<String>?, val label: String)
