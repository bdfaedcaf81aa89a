/*
 * Four phases a stateful content area can be in: loading, success, empty or error.
 */
package com.lanlarex.ui.common

enum class XSBStateContentPhase {
    Loading,
    Success,
    Empty,
    Error,
}
