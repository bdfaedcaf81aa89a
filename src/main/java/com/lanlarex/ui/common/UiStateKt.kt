/*
 * Turns loading flags, data and error text into a UiState, and maps any UiState to a content
 * phase.
 */
@file:JvmName("UiStateKt")

package com.lanlarex.ui.common

/**
 * The when needs no else branch because it covers every subclass of the sealed UiState.
 */
fun xsbStateContentPhase(uiState: UiState<*>): XSBStateContentPhase =
    when (uiState) {
        UiState.Loading -> XSBStateContentPhase.Loading
        is UiState.Success -> XSBStateContentPhase.Success
        UiState.Empty -> XSBStateContentPhase.Empty
        is UiState.Error -> XSBStateContentPhase.Error
    }

fun <T> resolveUiState(
    isLoading: Boolean,
    data: T?,
    errorMessage: String?,
    isEmpty: (T) -> Boolean = { false }
): UiState<T> {
    val hasData = data != null && !isEmpty(data)
    // Branch order matters. For example, isLoading true with data [1] and error "x" gives Success,
    // because data wins over both loading and the error.
    return when {
        isLoading && !hasData -> UiState.Loading
        // hasData guarantees data is non-null here
        hasData -> UiState.Success(data as T)
        // Error text made only of whitespace falls through to Empty.
        !errorMessage.isNullOrBlank() -> UiState.Error(errorMessage)
        else -> UiState.Empty
    }
}

/**
 * Counts an empty list as no data. For example, no items, not loading and no error gives Empty.
 */
fun <T> resolveListUiState(
    isLoading: Boolean,
    items: List<T>,
    errorMessage: String?
): UiState<List<T>> = resolveUiState(
    isLoading = isLoading,
    data = items,
    errorMessage = errorMessage
) { it.isEmpty() }
