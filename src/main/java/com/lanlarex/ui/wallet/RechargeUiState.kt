package com.lanlarex.ui.wallet

/**
 * 充值页面 UI 状态
 *
 * - amount: 充值金额（字符串，方便输入框绑定）
 * - payMethod: 支付方式（默认 alipay）
 * - isLoading: 加载状态
 * - balance: 当前账户余额
 * - orderNo: 订单编号
 * - isPolling: 是否正在轮询订单状态
 */
data class RechargeUiState(
    val amount: String = "", // 充值金额输入
    val payMethod: String = "alipay", // 支付方式：alipay（支付宝）
    val isLoading: Boolean = false, // 是否加载中
    val balance: String = "--", // 当前余额
    val orderNo: String = "", // 订单编号
    val isPolling: Boolean = false, // 是否在轮询
    val error: String? = null, // 错误信息
) {
    /** 解析出的充值金额数值 */
    val amountValue: Double get() = amount.toDoubleOrNull() ?: 0.0
}
