/*
 * Fixed Chinese status strings for loading, submitting, uploading, auditing and syncing, kept
 * together so screens reuse the same wording.
 */
package com.lanlarex.ui.common

object LoadingCopy {
    const val LoadingTasks = "正在加载任务..."
    const val Submitting = "正在提交，请稍候..."
    const val UploadingImages = "正在上传图片..."
    const val UploadingProof = "正在上传凭证..."
    const val Auditing = "审核状态更新中..."
    const val Syncing = "正在同步数据..."
    const val LoadingOrders = "正在获取订单状态..."
    const val LoadingProfile = "正在同步用户信息..."
    const val LoadingMessages = "正在获取消息..."
}
