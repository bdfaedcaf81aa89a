/*
 * Renders the customer-service chat from CustomerServiceViewModel's uiState: a top bar with back
 * and 转人工 actions, then a lazy list of a mode notice, the messages and, while queueing, a queue
 * row, then a strip of quick questions and an input bar. Typed text and quick-question taps both
 * go to viewModel.sendMessage, and the screen only reads the resulting messages back from uiState.
 * A LaunchedEffect keyed on message count and service mode asks ScrollToLatestMessage to scroll
 * whenever either changes. ChatBubbleItem draws one message from its sender, the current mode and
 * an optional profile.
 */
package com.lanlarex.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanlarex.data.model.UserProfile
import com.lanlarex.ui.theme.LocalExtendedColors
import compose.icons.TablerIcons

// Each one hits a branch of checkLocalFAQ.
private val quickQuestions = listOf("如何发布任务", "提现多久到账", "如何实名认证", "订单有争议怎么办", "忘记支付密码")

/**
 * 在线客服：本地常见问题问答、快捷问题与转人工。
 */
@Composable
fun CustomerServiceScreen(
    onBack: () -> Unit,
    viewModel: CustomerServiceViewModel = hiltViewModel(),
) {
    // Held as a State rather than unwrapped with by, because the same object is handed to
    // ScrollToLatestMessage and ChatMessageItemContent. Each uiState.value read below ties this
    // composable to state changes.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val messages = uiState.value.messages
    val listState = rememberLazyListState()
    // Remembered on listState and uiState, so one instance lives across recompositions and is
    // rebuilt only when either object is replaced.
    val scroller = remember(listState, uiState) { ScrollToLatestMessage(listState, uiState) }
    // Remembered per view model, so the 转人工 button gets the same onClick object on each
    // recomposition.
    val onTransfer = remember(viewModel) { TransferToHuman(viewModel) }
    // The draft lives only in this composition, using remember rather than rememberSaveable, and
    // the send button clears it.
    var input by remember { mutableStateOf("") }

    // Restarts when the count changes, say from 3 to 4 messages, or when the mode flips and the
    // queue row comes or goes. A message edited in place with the count unchanged does not scroll.
    LaunchedEffect(messages.size, uiState.value.serviceMode) { scroller.scrollToLatest() }

    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .imePadding(),
    ) {
        Surface(color = MaterialTheme.colorScheme.surface, shadowElevation = 1.dp) {
            Row(
                Modifier.fillMaxWidth().statusBarsPadding().height(48.dp).padding(horizontal = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack) {
                    Icon(TablerIcons.ArrowLeft, contentDescription = "返回", tint = MaterialTheme.colorScheme.onSurface)
                }
                Text(
                    "在线客服",
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
                TextButton(onClick = onTransfer) { Text("转人工", fontWeight = FontWeight.Bold) }
            }
        }
        // One notice row comes before the messages, so the last message sits at index
        // messages.size, where ScrollToLatestMessage scrolls.
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            state = listState,
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Fixed key, so the notice stays the first item and only its text changes with the
            // mode.
            item(key = "notice") {
                Text(
                    if (uiState.value.serviceMode == ChatServiceMode.QUEUEING) "正在为您转接人工客服" else "智能客服为您服务",
                    modifier = Modifier.fillMaxWidth(),
                    color = LocalExtendedColors.current.textHint,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center,
                )
            }
            // Keys are the message ids, so ids must be unique within messages and must differ from
            // the fixed keys notice and queue, since duplicate keys in a LazyColumn fail at
            // runtime.
            items(
                count = messages.size,
                key = ChatMessageKeyAt({ (it as ChatMessage).id }, messages),
                contentType = ChatMessageContentTypeAt(ChatMessageNullContentType, messages),
            ) { ChatMessageItemContent(messages, uiState)(this, it) }
            // Placed after the messages, so when it appears it becomes the list's last item.
            if (uiState.value.serviceMode == ChatServiceMode.QUEUEING) {
                item(key = "queue") {
                    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text("正在排队，前面还有 ${uiState.value.queueCount} 人", fontSize = 12.sp)
                        // Progress is passed as a lambda that the indicator calls when it draws,
                        // so a new queueProgress is read from uiState there.
                        LinearProgressIndicator(progress = { uiState.value.queueProgress }, modifier = Modifier.fillMaxWidth())
                    }
                }
            }
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The question texts are their own keys, so the list must not hold the same text
            // twice. A tap goes through viewModel::sendMessage, the same path as the send button.
            items(
                count = quickQuestions.size,
                key = QuickQuestionKeyAt({ it as String }, quickQuestions),
                contentType = QuickQuestionContentTypeAt(QuickQuestionNullContentType, quickQuestions),
            ) { QuickQuestionItemContent(quickQuestions, viewModel::sendMessage)(this, it) }
        }
        Row(
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .navigationBarsPadding()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // maxLines = 3 lets the field grow to three lines before it scrolls its text.
            OutlinedTextField(
                value = input,
                onValueChange = { input = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text("请输入您的问题") },
                maxLines = 3,
                shape = RoundedCornerShape(20.dp),
            )
            Spacer(Modifier.width(8.dp))
            // Sends the text untrimmed, then empties the field. The button is enabled only for
            // non-blank input, so whitespace alone never reaches sendMessage from here.
            Button(
                onClick = {
                    viewModel.sendMessage(input)
                    input = ""
                },
                enabled = input.isNotBlank(),
                shape = RoundedCornerShape(50),
            ) { Text("发送") }
        }
    }
}

/**
 * One chat line: system notices centred, the user's bubbles on the right, the assistant's on the
 * left. Text between ** marks is shown bold.
 */
@Composable
fun ChatBubbleItem(
    message: ChatMessage,
    serviceMode: ChatServiceMode,
    userProfile: UserProfile?,
) {
    val ext = LocalExtendedColors.current
    val text = buildAnnotatedString {
        // Odd-indexed parts lie between two marks: "a **b** c" splits into "a ", "b" and " c", and
        // only "b" is bold. An unmatched mark, as in "x**y", makes the rest bold, and the marks
        // themselves are never shown.
        message.text.split("**").forEachIndexed { i, part ->
            if (i % 2 == 1) withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(part) } else append(part)
        }
    }
    // Exhaustive over ChatSender, so a new sender value needs its own layout here.
    when (message.sender) {
        ChatSender.SYSTEM -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Surface(shape = RoundedCornerShape(50), color = MaterialTheme.colorScheme.surfaceVariant) {
                Text(text, modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp), color = ext.textHint, fontSize = 11.sp)
            }
        }
        ChatSender.USER -> Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // weight(1f, fill = false) lets a short bubble shrink to its text, while a long one
            // wraps instead of pushing the avatar off the row.
            Surface(
                modifier = Modifier.weight(1f, fill = false),
                shape = RoundedCornerShape(16.dp, 4.dp, 16.dp, 16.dp),
                color = MaterialTheme.colorScheme.primary,
            ) {
                Text(text, modifier = Modifier.padding(12.dp), color = Color.White, fontSize = 13.sp)
            }
            Spacer(Modifier.width(8.dp))
            Box(
                Modifier.size(36.dp).background(MaterialTheme.colorScheme.primary.copy(alpha = 0.15f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // Shows the first character of the nickname, or 我 when the profile is null or the
                // nickname is empty.
                Text(
                    userProfile?.nickname.orEmpty().take(1).ifEmpty { "我" },
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        ChatSender.AI -> Row(Modifier.fillMaxWidth()) {
            Box(
                Modifier.size(36.dp).background(MaterialTheme.colorScheme.primary.copy(alpha = 0.15f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(TablerIcons.Message, contentDescription = null, modifier = Modifier.size(20.dp), tint = MaterialTheme.colorScheme.primary)
            }
            Spacer(Modifier.width(8.dp))
            Column(Modifier.weight(1f, fill = false), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // The label follows the mode passed in, so every assistant bubble shows 排队中 once
                // the mode is QUEUEING.
                Text(
                    if (serviceMode == ChatServiceMode.QUEUEING) "智能客服 · 排队中" else "智能客服",
                    color = ext.textHint,
                    fontSize = 10.sp,
                )
                // Corner order is topStart, topEnd, bottomEnd, bottomStart. Here the 4dp corner is
                // top start, toward the icon on the left, while the user bubble puts it at top
                // end, toward its avatar.
                Surface(shape = RoundedCornerShape(4.dp, 16.dp, 16.dp, 16.dp), color = MaterialTheme.colorScheme.surface) {
                    Text(text, modifier = Modifier.padding(12.dp), color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp)
                }
            }
        }
    }
}
