package com.lanlarex.ui.taskdetail

private suspend inline fun acceptTaskAfterCertificationCheck(
    onRefreshAcceptCert: suspend () -> Boolean,
    viewModel: TaskDetailViewModel,
    taskId: Long,
    onCertificationRequired: () -> Unit
) {
    // Accepts only when the refreshed certification check succeeds; otherwise requests
    // certification.
    if (onRefreshAcceptCert()) {
        viewModel.acceptTask(taskId)
    } else {
        onCertificationRequired()
    }
}
