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
            tokenManager.isLoggedIn().collect { loggedIn ->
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
            withHumanUnavailable(state)
        }
    }
}
