/*
 * Models a screen's load state. Only Success carries data and only Error carries a message.
 */
package com.lanlarex.ui.common

/**
 * The out T lets the Nothing-typed cases stand for any UiState<T>.
 */
sealed class UiState<out T> {
    data object Loading : UiState<Nothing>()
    data class Success<T>(val data: T) : UiState<T>()
    data class Error(val message: String) : UiState<Nothing>()
    data object Empty : UiState<Nothing>()
}
