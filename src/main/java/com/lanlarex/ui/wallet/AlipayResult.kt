/*
 * Holds the three fields of an Alipay payment response and sorts resultStatus into success,
 * pending, cancel, network-error and failure flags, plus a display text.
 */
package com.lanlarex.ui.wallet

data class AlipayResult(
    val resultStatus: String,
    val result: String,
    val memo: String
) {
    val isSuccess: Boolean get() = resultStatus == "9000"
    val isProcessing: Boolean get() = resultStatus in listOf("8000", "6004")
    val isCancel: Boolean get() = resultStatus == "6001"
    val isNetworkError: Boolean get() = resultStatus == "6002"
    val isFailed: Boolean get() = resultStatus in listOf("4000", "5000", "6000", "9001")

    /**
     * Any code not listed here, such as an empty status from a missing key, yields 未知状态.
     */
    val statusText: String get() = when (resultStatus) {
        "9000" -> "支付成功"
        "8000", "6004" -> "支付结果确认中"
        "6001" -> "已取消支付"
        "6002" -> "网络错误"
        "4000", "5000", "6000" -> "支付失败"
        else -> "未知状态"
    }
}
