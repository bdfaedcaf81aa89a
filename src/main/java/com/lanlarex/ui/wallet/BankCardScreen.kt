/*
 * Shows a wallet screen that lists bank cards, lets the user add one through an inline form, and
 * shows an empty-state card when there is nothing to list. The card list and the form-visibility
 * flag live only in remembered state inside BankCardScreen, so they are lost when that composable
 * leaves the composition. A confirmed form calls back into BankCardScreen, which appends the new
 * card, closes the form and posts a success message. Each card is drawn with a gradient picked
 * from its bank name. Text fields share a single pill-shaped input with a placeholder overlay.
 */
package com.lanlarex.ui.wallet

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.common.stableClickable
import com.lanlarex.ui.theme.LocalExtendedColors
import compose.icons.TablerIcons
import compose.icons.tablericons.Building
import compose.icons.tablericons.FileText
import compose.icons.tablericons.User
import compose.icons.tablericons.Wallet

/**
 * Owns the card list and form state. The floating bottom button and the inline form are never
 * visible together: the button only opens the form, and adding or cancelling closes it again.
 */
@Composable
fun BankCardScreen(onBack: () -> Unit) {
    val notifier = LocalMessageNotifier.current
    var showAddForm by remember { mutableStateOf(false) }
    // The state holder is kept as a value, separate from the delegated `cards` below, because
    // BankCardItemContent is given the holder itself. Code given the holder can then write a new
    // list back into this screen's state.
    val cardsState = remember { mutableStateOf<List<BankCard>>(emptyList()) }
    var cards by cardsState

    Box(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // The 100.dp bottom padding leaves scroll room under the overlaid add button, which is
        // 48.dp tall plus 14.dp of padding above and below. Without it, the last row would stay
        // hidden behind the button.
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 100.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Top bar
            item {
                Surface(
                    color = MaterialTheme.colorScheme.surface,
                    shadowElevation = 1.dp,
                ) {
                    Row(
                        Modifier.fillMaxWidth().statusBarsPadding().height(48.dp).padding(horizontal = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        IconButton(onClick = onBack, content = ComposableSingletonsBankCardScreenKt.backIcon)
                        Text(
                            "银行卡管理",
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.ExtraBold,
                        )
                    }
                }
            }

            // Empty state
            if (cards.isEmpty() && !showAddForm) {
                // Shown only when there are no cards and the form is closed. Once the user opens
                // the form, the form alone fills that space.
                item(content = ComposableSingletonsBankCardScreenKt.emptyCardItem)
            }

            // Bank cards
            val itemContent = BankCardItemContent(cards, cardsState)
            // Keys come from each card's id. New ids are always one more than the current maximum,
            // so keys stay distinct within the list and rows keep their identity when cards are
            // added.
            items(
                count = cards.size,
                key = BankCardItemsKey({ it.id }, cards),
                contentType = BankCardItemsContentType(BankCardItemsDefaultContentType, cards),
            ) { index -> itemContent(this, index) }

            // Add form
            if (showAddForm) {
                item {
                    // The new id is the largest existing id plus one, or 1 for an empty list. For
                    // ids 1 and 3 the next is 4. Only the first card added to an empty list is
                    // marked default, and every card gets the same fixed type label.
                    AddBankCardForm(
                        onAdd = { bankName, cardNo ->
                            val newId = (cards.maxOfOrNull { it.id } ?: 0L) + 1L
                            cards = cards + BankCard(id = newId, bankName = bankName, cardNo = cardNo, cardType = "储蓄卡", isDefault = cards.isEmpty())
                            showAddForm = false
                            notifier.success("银行卡添加成功")
                        },
                        onCancel = { showAddForm = false },
                        modifier = Modifier.padding(horizontal = 18.dp),
                    )
                }
            }
        }

        // Bottom add button
        if (!showAddForm) {
            // Aligned to the bottom of the Box and drawn above the LazyColumn, so the list scrolls
            // underneath it. It is removed while the form is open.
            Surface(
                modifier = Modifier.align(Alignment.BottomCenter),
                color = MaterialTheme.colorScheme.surface,
                shadowElevation = 10.dp,
            ) {
                Button(
                    onClick = { showAddForm = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 18.dp, vertical = 14.dp)
                        .height(48.dp),
                    shape = RoundedCornerShape(50),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                    content = ComposableSingletonsBankCardScreenKt.addCardButtonContent,
                )
            }
        }
    }
}

/**
 * Static placeholder card with an icon and two hint lines. It takes no state and no callbacks.
 */
@Composable
internal fun EmptyCardState(modifier: Modifier = Modifier) {
    val ext = LocalExtendedColors.current
    Surface(modifier = modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surface, shadowElevation = 1.dp) {
        Column(Modifier.padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(TablerIcons.Wallet, null, modifier = Modifier.size(48.dp), tint = ext.textHint)
            Spacer(Modifier.height(12.dp))
            Text("暂无绑定银行卡", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text("添加银行卡后可快速提现到账", color = ext.textHint, fontSize = 11.sp)
        }
    }
}

/**
 * Renders one card as a gradient panel showing its bank, type, number and actions. Deleting and
 * setting the default are left to the caller through the two callbacks. The card number is shown
 * exactly as stored.
 */
@Composable
internal fun BankCardItem(
    card: BankCard,
    onDelete: () -> Unit,
    onSetDefault: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val ext = LocalExtendedColors.current
    // Bank-brand-like gradient
    val gradientColors = when {
        card.bankName.contains("工商") -> listOf(Color(0xFFE53935), Color(0xFFC62828))
        card.bankName.contains("招商") -> listOf(Color(0xFFE53935), Color(0xFFD32F2F))
        card.bankName.contains("建设") -> listOf(Color(0xFF1565C0), Color(0xFF0D47A1))
        card.bankName.contains("农业") -> listOf(Color(0xFF2E7D32), Color(0xFF1B5E20))
        else -> listOf(ext.gradientStart, ext.gradientEnd)
    }
    // The clip comes before the background so the gradient is cut to the rounded corners. The
    // padding comes after, so it insets the content rather than the gradient.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Brush.linearGradient(gradientColors))
            .padding(18.dp),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color.White.copy(alpha = 0.2f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(TablerIcons.Building, null, modifier = Modifier.size(22.dp), tint = Color.White)
                }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(card.bankName, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
                    Text(card.cardType, color = Color.White.copy(alpha = 0.8f), fontSize = 10.sp)
                }
                // The badge appears only on the default card.
                if (card.isDefault) {
                    Surface(shape = RoundedCornerShape(50), color = Color.White.copy(alpha = 0.25f), content = ComposableSingletonsBankCardScreenKt.defaultBadge)
                }
            }

            Text(
                card.cardNo,
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 2.sp,
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The default card gets no set-default link. Only the delete link is offered
                // there, and the spacer is dropped with the link so delete stays flush right.
                if (!card.isDefault) {
                    Text(
                        "设为默认",
                        modifier = Modifier.stableClickable(onClick = onSetDefault),
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.width(16.dp))
                }
                Text(
                    "删除",
                    modifier = Modifier.stableClickable(onClick = onDelete),
                    color = Color.White.copy(alpha = 0.85f),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/**
 * Holds its own field state, so reopening the form after it closes starts with empty fields. On
 * confirm it forwards only the bank name and the card number to onAdd.
 */
@Composable
private fun AddBankCardForm(
    onAdd: (bankName: String, cardNo: String) -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val notifier = LocalMessageNotifier.current
    var bankName by remember { mutableStateOf("") }
    var cardNo by remember { mutableStateOf("") }
    var accountName by remember { mutableStateOf("") }
    var accountId by remember { mutableStateOf("") }

    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("添加银行卡", color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)

            FormInput(value = bankName, onChange = { bankName = it }, placeholder = "开户银行", icon = TablerIcons.Building)
            // Keeps digits only and caps the result at 19. For example, pasting "6222 0000 1111
            // 2222" stores the 16 digits with the spaces removed.
            FormInput(value = cardNo, onChange = { cardNo = it.filter { c -> c.isDigit() }.take(19) }, placeholder = "银行卡号", icon = TablerIcons.Wallet)
            FormInput(value = accountName, onChange = { accountName = it }, placeholder = "持卡人姓名", icon = TablerIcons.User)
            // Keeps digits and uppercase X only, up to 18 characters. A lowercase x is dropped
            // rather than converted.
            FormInput(value = accountId, onChange = { accountId = it.filter { c -> c.isDigit() || c == 'X' }.take(18) }, placeholder = "身份证号", icon = TablerIcons.FileText)

            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Cancel
                Surface(
                    modifier = Modifier
                        .weight(1f)
                        .height(44.dp)
                        .stableClickable(onClick = onCancel),
                    shape = RoundedCornerShape(50),
                    color = MaterialTheme.colorScheme.background,
                    // Surface does not centre its content; the label's Box centres it within the
                    // 44.dp pill.
                    content = ComposableSingletonsBankCardScreenKt.cancelButtonContent,
                )
                // Confirm
                Button(
                    onClick = {
                        if (bankName.isBlank() || cardNo.length < 16) {
                            // Rejects a blank bank name or a card number under 16 digits. Since
                            // input is already capped at 19, accepted numbers are 16 to 19 digits
                            // long. The form stays open and no card is added.
                            notifier.info("请填写完整信息")
                            return@Button
                        }
                        onAdd(bankName, cardNo)
                    },
                    modifier = Modifier.weight(1f).height(44.dp),
                    shape = RoundedCornerShape(50),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                    content = ComposableSingletonsBankCardScreenKt.confirmAddText,
                )
            }
        }
    }
}

/**
 * Single-line input used for each form field, with a leading icon tinted in the hint colour.
 */
@Composable
private fun FormInput(
    value: String,
    onChange: (String) -> Unit,
    placeholder: String,
    icon: ImageVector,
) {
    val ext = LocalExtendedColors.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, modifier = Modifier.size(18.dp), tint = ext.textHint)
        Spacer(Modifier.width(10.dp))
        // The decoration box fixes the height at 44.dp and vertically centres both the placeholder
        // and the text.
        BasicTextField(
            value = value,
            onValueChange = onChange,
            modifier = Modifier.weight(1f),
            textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp),
            singleLine = true,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { inner ->
                Box(modifier = Modifier.fillMaxWidth().height(44.dp), contentAlignment = Alignment.CenterStart) {
                    // The placeholder appears only while the value is empty. It is composed before
                    // inner() so the field's text and cursor draw on top of it.
                    if (value.isEmpty()) Text(placeholder, color = ext.textHint, fontSize = 12.sp)
                    inner()
                }
            },
        )
    }
}
