/*
 * Chooses the profile stream a collector follows for one user id: a single null when the id is
 * zero or negative, else that id's database rows mapped to domain profiles.
 */
package com.lanlarex.data.repository

import com.lanlarex.data.model.UserProfile
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/** 供 [UserRepository.observeCachedUserProfile] flatMapLatest 调用 */
private class ObserveCachedUserProfileFlatMapLatest(
    private val repository: UserRepository,
) {
    suspend operator fun invoke(
        collector: FlowCollector<UserProfile?>,
        userId: Long,
    ) {
        // 无有效用户 id 时只发出 null
        val flow =
            if (userId <= 0L) {
                flowOf(null)
            } else {
                ProfileDomainFlow(repository.userProfileDao.observeByUserId(userId))
            }
        // emitAll suspends while the chosen flow runs, forwarding every value it produces to the
        // collector.
        collector.emitAll(flow)
    }
}
