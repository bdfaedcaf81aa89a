package com.lanlarex.data.repository

import com.lanlarex.data.local.ApiCacheStore
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Emits the cached value first (if any), then fetches fresh data unless the cache
 * was fetched within [customTtlMs]. The fetched value is emitted only if nothing was
 * emitted yet or it differs from the cached one; a failure is emitted only when no
 * cached value was emitted.
 */
fun <T : Any> cacheFirstFlow(
    cacheStore: ApiCacheStore,
    cacheKey: suspend () -> String,
    type: Type,
    forceRefresh: Boolean = false,
    customTtlMs: Long = ApiCacheStore.CACHE_TTL_MS,
    fetch: suspend () -> Result<T>
): Flow<Result<T>> = flow {
    // The key is resolved once per collection, so every read, write and mark below uses the same
    // key.
    val key = cacheKey()
    var emittedCache = false
    val cached: T? = cacheStore.read(key, type)
    if (cached != null) {
        emittedCache = true
        emit(Result.success(cached))
    }
    // A fresh fetch mark alone does not skip the fetch. With no cached value the fetch always
    // runs, and forceRefresh ignores the TTL.
    if (cached != null && !forceRefresh && cacheStore.hasFetched(key, customTtlMs)) {
        return@flow
    }
    fetch().fold(
        onSuccess = { value ->
            cacheStore.writeIfChanged(key, value)
            cacheStore.markFetched(key)
            if (!emittedCache || value != cached) {
                // Skipping an unchanged value keeps collectors from receiving the cached result
                // twice.
                emit(Result.success(value))
            }
        },
        onFailure = { throwable ->
            if (!emittedCache) emit(Result.failure(throwable))
        }
    )
}

fun <T : Any> cacheFirstFlow(
    cacheStore: ApiCacheStore,
    cacheKey: String,
    type: Type,
    forceRefresh: Boolean = false,
    customTtlMs: Long = ApiCacheStore.CACHE_TTL_MS,
    fetch: suspend () -> Result<T>
): Flow<Result<T>> = cacheFirstFlow(
    cacheStore = cacheStore,
    cacheKey = { cacheKey },
    type = type,
    forceRefresh = forceRefresh,
    customTtlMs = customTtlMs,
    fetch = fetch
)
