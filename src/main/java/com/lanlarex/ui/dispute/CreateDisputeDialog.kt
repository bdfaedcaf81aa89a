/*
 * Shows a modal dialog for opening a dispute on one order: the user picks one of three reasons,
 * writes a description of 6 to 120 characters, and submits it through
 * DisputeViewModel.createDispute. The dialog reads the view model's uiState, and two effects react
 * to successMessage and error by showing them through the message notifier and then clearing them
 * on the view model. A success also calls onSuccess. While isSubmitting is true, dismissal, cancel
 * and submit are all blocked. ReasonChip draws each reason as a pill that fills with the primary
 * color when selected.
 */
package com.lanlarex.ui.dispute

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.common.XSBLoadingButtonContent
import com.lanlarex.ui.common.stableClickable
import com.lanlarex.ui.theme.LocalExtendedColors
import compose.icons.TablerIcons
import compose.icons.tablericons.Tool

/**
 * orderId appears in the header and is sent with the dispute. onDismiss is the caller's close
 * callback and is skipped while a submission is running. onSuccess runs only after the view model
 * publishes a success message, so closing on success is left to the caller.
 */
@Composable
fun CreateDisputeDialog(
    orderId: Long,
    onDismiss: () -> Unit,
    onSuccess: () -> Unit,
    viewModel: DisputeViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val messageNotifier = LocalMessageNotifier.current
    // The initial value must equal an entry of reasons exactly, because chip selection compares
    // strings by equality. Plain remember keeps the value across recompositions but drops it when
    // the dialog leaves composition.
    var selectedReason by remember { mutableStateOf("凭证被拒") }
    var description by remember { mutableStateOf("") }
    // The list order sets the chip order from left to right. Each chip gets equal weight, so the
    // row is split into three equal parts.
    val reasons = listOf("凭证被拒", "任务未验收", "赏金异常")
    
    // Keyed on successMessage, so the effect restarts whenever the message changes. Clearing it
    // resets the key to null, so a later identical message still counts as a change and fires
    // again.
    LaunchedEffect(uiState.successMessage) {
        uiState.successMessage?.let {
            messageNotifier.success(it)
            viewModel.clearSuccessMessage()
            onSuccess()
        }
    }

    // Same pattern as the success effect, except the dialog stays open after an error, so the user
    // can edit and submit again.
    LaunchedEffect(uiState.error) {
        uiState.error?.let {
            messageNotifier.error(it)
            viewModel.clearError()
        }
    }
    
    // Back presses and outside taps are ignored while submitting. Turning off the platform default
    // width lets the Surface span the screen with a 24dp margin on each side.
    Dialog(
        onDismissRequest = { if (!uiState.isSubmitting) onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            shape = RoundedCornerShape(20.dp),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 8.dp
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(TablerIcons.Tool, null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(22.dp))
                    Spacer(Modifier.width(8.dp))
                    // weight(1f) makes the title take the leftover width, which pushes the order
                    // number to the right edge of the row.
                    Text(
                        text = "发起争议",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.ExtraBold,
                        color = MaterialTheme.colorScheme.onSurface,
                        modifier = Modifier.weight(1f)
                    )
                    Text(
                        text = "订单 #$orderId",
                        fontSize = 11.sp,
                        color = LocalExtendedColors.current.textHint
                    )
                }

                Text("选择争议理由", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Clicking a chip replaces selectedReason, so exactly one chip is selected at
                    // any time. Chips stay clickable during submission, but the reason is already
                    // captured in the createDispute call by then.
                    reasons.forEach { reason ->
                        ReasonChip(
                            text = reason,
                            selected = selectedReason == reason,
                            modifier = Modifier.weight(1f),
                            onClick = { selectedReason = reason }
                        )
                    }
                }

                Text("补充说明", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurfaceVariant)
                val extendedColors = LocalExtendedColors.current
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(88.dp),
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // take counts Char units, and longer pasted text is truncated rather than
                    // rejected. For example, pasting 130 characters keeps the first 120.
                    BasicTextField(
                        value = description,
                        // Input is cut off at 120 characters
                        onValueChange = { 
                            description = it.take(120)
                        },
                        textStyle = TextStyle(
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 12.sp,
                            lineHeight = 14.sp
                        ),
                        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                        modifier = Modifier.padding(12.dp),
                        decorationBox = { innerTextField ->
                            Box {
                                // The hint is drawn before innerTextField in the same Box, so the
                                // cursor and the typed text sit on top of it. The hint disappears
                                // with the first character.
                                if (description.isEmpty()) {
                                    Text(
                                        "简要说明争议原因，例如：已按要求提交截图但被拒绝",
                                        color = extendedColors.textHint,
                                        fontSize = 12.sp,
                                        lineHeight = 14.sp
                                    )
                                }
                                innerTextField()
                            }
                        }
                    )
                }
                // The counter shows the raw length. For example, "5/120" means submit is still
                // disabled. Aligned to the end of the Column.
                Text("${description.length}/120，至少6个字", fontSize = 10.sp, color = extendedColors.textHint, modifier = Modifier.align(Alignment.End))
                
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    // The length includes whitespace, since nothing is trimmed. For example, 5
                    // characters gives false and 6 gives true, unless a submission is running. The
                    // same flag also picks the colors of the submit button.
                    val isValid = description.length >= 6 && !uiState.isSubmitting
                    // Cancel calls onDismiss directly and is disabled during submission, which
                    // matches the dialog's dismiss rule.
                    Surface(
                        modifier = Modifier
                            .weight(1f)
                            .height(42.dp)
                            .stableClickable(enabled = !uiState.isSubmitting, onClick = onDismiss),
                        shape = RoundedCornerShape(50),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            Text("取消", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }
                    }

                    // Submitting does not close the dialog. It waits for the success effect to
                    // call onSuccess. The last argument is passed as null. The 1.3 weight makes
                    // this button wider than cancel.
                    Surface(
                        modifier = Modifier
                            .weight(1.3f)
                            .height(42.dp)
                            .stableClickable(enabled = isValid, onClick = {
                                viewModel.createDispute(orderId, selectedReason, description, null)
                            }),
                        shape = RoundedCornerShape(50),
                        color = if (isValid) MaterialTheme.colorScheme.primary else extendedColors.textHint.copy(alpha = 0.18f)
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            // While submitting, loadingText replaces the label. Because isValid is
                            // false during submission, the content then uses the hint color
                            // instead of white.
                            XSBLoadingButtonContent(
                                text = "提交仲裁",
                                isLoading = uiState.isSubmitting,
                                modifier = Modifier.fillMaxWidth(),
                                loadingText = "提交中...",
                                contentColor = if (isValid) Color.White else extendedColors.textHint
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a 34dp-high pill. When selected, it fills and borders with the primary color and shows
 * white text. Otherwise it uses the background color, an outline border and the onSurfaceVariant
 * text color.
 */
@Composable
private fun ReasonChip(
    text: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // One shape value is passed both to stableClickable and to the Surface, so the clickable area
    // and the drawn pill use the same rounded outline.
    val shape = RoundedCornerShape(50)
    Surface(
        modifier = modifier
            .height(34.dp)
            .stableClickable(shape = shape, onClick = onClick),
        shape = shape,
        color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.background,
        border = BorderStroke(1.dp, if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline)
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = text,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                color = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
