package com.lanlarex.data.repository

import com.lanlarex.data.local.db.entity.UserProfileEntity
import com.lanlarex.data.local.db.entity.toDomain
import com.lanlarex.data.model.UserProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** 将库内实体 Flow 映射为 [UserProfile] Flow */
internal class ProfileDomainFlow(
    private val upstream: Flow<UserProfileEntity?>,
) : Flow<UserProfile?> {
    override suspend fun collect(collector: FlowCollector<UserProfile?>) {
        // Each entity is converted in the collecting coroutine as it arrives, with no buffering in
        // between.
        upstream.collect { entity -> collector.emit(entity?.toDomain()) }
    }
}
