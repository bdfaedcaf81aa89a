package com.lanlarex.ui.taskrecord

data class AcceptedTimelineState(
    val completedStepCount: Int,
    val currentStepIndex: Int,
    val rejectedStepIndex: Int? = null
)

// Maps an accepted order's status (case-insensitive) to its progress on the timeline.
fun acceptedTimelineState(status: String): AcceptedTimelineState {
    /**
     * Completed marks all 4 steps done with the last (index 3) current. Unknown statuses fall back
     * to step 1.
     */
    return when (status.lowercase()) {
        "completed", "finished", "approved" -> AcceptedTimelineState(4, 3)
        "rejected" -> AcceptedTimelineState(2, 2, 2)
        "pending", "submitted", "pending_review" -> AcceptedTimelineState(2, 2)
        else -> AcceptedTimelineState(1, 1)
    }
}
