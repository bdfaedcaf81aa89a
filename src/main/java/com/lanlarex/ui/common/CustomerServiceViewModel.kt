package com.lanlarex.ui.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CustomerServiceViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val tokenManager: TokenManager
) : ViewModel() {

    private val _uiState = MutableStateFlow(CustomerServiceUiState())
    val uiState: StateFlow<CustomerServiceUiState> = _uiState.asStateFlow()

    init {
        sendSystemWelcomeMessage()
        observeUserProfile()
    }

    /**
     * 观察用户资料变化
     */
    private fun observeUserProfile() {
        viewModelScope.launch {
            tokenManager.isLoggedIn.collect { loggedIn ->
                if (loggedIn) {
                    // Profile updates reach the state only while the user is logged in.
                    userRepository.observeCachedUserProfile().collect { profile ->
                        _uiState.update { it.copy(userProfile = profile) }
                    }
                } else {
                    // Logging out clears the profile so old user data is not shown.
                    _uiState.update { it.copy(userProfile = null) }
                }
            }
        }
    }

    private fun sendSystemWelcomeMessage() {
        val welcomeMsg = ChatMessage(
            id = "welcome",
            sender = ChatSender.AI,
            text = "您好！目前在线智能客服和人工客服暂不可用。您可以查询发单、接单、提现和认证等本地常见问题。"
        )
        // This replaces the list instead of appending. It is called only from init, so no earlier
        // message is lost.
        _uiState.update { it.copy(messages = listOf(welcomeMsg)) }
    }

    /**
     * 用户发送消息
     */
    fun sendMessage(text: String) {
        // Blank input adds no message and gets no reply.
        if (text.isBlank()) return

        // The user's message is added first so the reply appears after it. Its id comes from the
        // clock in milliseconds.
        _uiState.update { state ->
            state.copy(
                messages = state.messages + ChatMessage(
                    id = "user-${System.currentTimeMillis()}",
                    sender = ChatSender.USER,
                    text = text
                )
            )
        }

        val reply = customerServiceReply(text)
        _uiState.update { state ->
            state.copy(messages = state.messages + reply)
        }
    }

    /**
     * 用户主动触发转人工
     */
    fun transferToHuman() {
        _uiState.update { state ->
            state.withHumanUnavailable()
        }
    }
}

/*
 * Builds the local customer-service chat replies. withHumanUnavailable adds a system notice to the
 * chat and switches the state back to bot mode. checkLocalFAQ looks for keywords in the user's
 * text and picks a fixed answer. customerServiceReply wraps that answer as an AI message, or sends
 * a system fallback message when no keyword matches. Message ids are built from the current time,
 * so two messages made in the same millisecond get the same id.
 */
/**
 * The queue position, progress and agent name are reset along with the mode, so the screen no
 * longer shows a human queue or agent after falling back to the bot.
 */
fun CustomerServiceUiState.withHumanUnavailable(): CustomerServiceUiState =
    copy(
        messages = messages + ChatMessage(
            id = "human-unavailable-${System.currentTimeMillis()}",
            sender = ChatSender.SYSTEM,
            text = "人工客服暂不可用，您可以继续查询本地常见问题。",
        ),
        serviceMode = ChatServiceMode.AI_BOT,
        queueCount = 0,
        queueProgress = 0f,
        activeHumanName = "",
    )

fun checkLocalFAQ(text: String): String? {
    val input = text.trim()
    return when {
        // Branches are checked in order and the first match wins, e.g. "如何发布认证任务" contains 发布, so
        // it gets the publishing answer, because that branch comes before the 认证 branch.
        input.contains("提现") || input.contains("到账") || input.contains("钱") ->
            "💰 **关于悬赏宝提现服务：**\n\n" +
                "1. **当前状态**：提现与结算已开放。接单赏金在任务审核通过后立即到账钱包，可在【我的】->【钱包】申请提现。\n" +
                "2. **处理时间**：提交申请后由平台审核，审核通过即完成结算。人工客服目前不可用。"
        input.contains("发布") || input.contains("发任务") || input.contains("发单") || input.contains("悬赏") ->
            "📝 **关于如何发布悬赏任务：**\n\n" +
                "1. **入口**：点击 App 底部导航栏中间的【发布】按钮。\n" +
                "2. **填写说明**：选择任务类型（如写作、下载、推广等），输入醒目的标题及详细的操作步骤说明。\n" +
                "3. **赏金冻结**：设置每个完成者获得的单价赏金以及需要的总人数。发布时系统会从您的钱包可用余额中扣除并冻结（单价 × 人数）。\n" +
                "4. **任务完结**：接单方提交凭证、您审核通过后，赏金从冻结中扣除并结算给接单方，剩余冻结自动退回钱包。"
        input.contains("认证") || input.contains("实名") ->
            "🪪 **关于实名与企业认证服务：**\n\n" +
                "1. **如何认证**：前往【我的】->【实名认证】，按照页面提示提交认证信息。\n" +
                "2. **认证失败**：请检查材料是否清晰并查看审核结果。人工客服目前不可用。"
        input.contains("申诉") || input.contains("争议") || input.contains("骗子") || input.contains("不给钱") ->
            "⚖️ **关于接单任务纠纷与争议处理：**\n\n" +
                "1. **申诉入口**：如果您完成了接单任务并按要求提交了真实有效凭证，但发布方无故拒绝或审核超时，您可在【我接取的】->【订单详情】中一键发起“申诉争议”。\n" +
                "2. **处理进度**：提交后可在争议记录中查看处理状态。"
        input.contains("密码") || input.contains("安全") ->
            "🔒 **关于账号安全与密码修改：**\n\n" +
                "1. **修改密码**：请在【我的】->【设置】->【修改密码】处执行安全更改。\n" +
                "2. **二级支付密码**：为防资金冒领，提现必须使用单独的支付密码。您可以在【我的】->【设置】->【支付密码管理】中开启或重置。"
        else -> null
    }
}

fun customerServiceReply(text: String): ChatMessage {
    val reply = checkLocalFAQ(text)
    // A matched FAQ answer is labelled AI, while the fallback text is labelled SYSTEM.
    val sender = if (reply != null) ChatSender.AI else ChatSender.SYSTEM
    return ChatMessage(
        id = "reply-${System.currentTimeMillis()}",
        sender = sender,
        text = reply ?: "智能客服暂不可用，请稍后再试。您仍可咨询本地常见问题。",
    )
}
