/*
 * Renders a static privacy-policy page in Jetpack Compose: a pinned top bar with a back callback
 * above a scrolling column of two cards. The first card shows a shield badge, a title, an update
 * line and an intro paragraph. The second card holds eight sections, each produced by
 * PrivacySection. PrivacySection runs a StringBuilder lambda to build the body text, then emits a
 * heading and that body into the caller's Column. The only state is the scroll position; colours
 * come from the Material theme and LocalExtendedColors.
 */
package com.lanlarex.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanlarex.ui.theme.LocalExtendedColors
import compose.icons.TablerIcons

/**
 * onBack is only forwarded to the top bar, so the caller decides what going back means.
 */
@Composable
fun PrivacyPolicyScreen(onBack: () -> Unit) {
    // Only infoBlue is used from here, for the badge background and the icon tint.
    val colors = LocalExtendedColors.current

    // The outer Column does not scroll, so the top bar stays pinned while only the inner Column
    // below it moves.
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        SettingsScreenTopBar("隐私政策", onBack)

        // Modifier order matters here. fillMaxSize sizes the scroll viewport to the remaining
        // height. The padding comes after verticalScroll, so it belongs to the scrolled content
        // and the 18dp/16dp insets move with the text.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp, vertical = 16.dp)
        ) {
            // 介绍卡片
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Column(modifier = Modifier.padding(20.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // This is a 44dp rounded square tinted with infoBlue at 10% alpha. The
                        // 24dp icon centred inside it leaves 10dp on each side.
                        Surface(
                            modifier = Modifier.size(44.dp),
                            shape = RoundedCornerShape(12.dp),
                            color = colors.infoBlue.copy(alpha = 0.1f)
                        ) {
                            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                // contentDescription is null, so accessibility services skip the
                                // icon; the title beside it carries the meaning.
                                Icon(
                                    TablerIcons.Shield,
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp),
                                    tint = colors.infoBlue
                                )
                            }
                        }
                        // Padding on an unsized Spacer adds 12dp on every side, giving a 24dp
                        // horizontal gap between badge and title. Its 24dp height stays below the
                        // badge's 44dp, so the row height is unchanged.
                        Spacer(Modifier.padding(12.dp))
                        Column {
                            Text(
                                "悬赏宝隐私政策",
                                fontSize = 15.sp,
                                fontWeight = FontWeight.ExtraBold,
                                color = MaterialTheme.colorScheme.onSurface
                            )
                            Text(
                                "更新日期：2026年1月1日",
                                fontSize = 11.sp,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }

                    Spacer(Modifier.height(14.dp))

                    Text(
                        "示例网络服务公司（以下简称“我们”）深知个人信息对您的重要性，我们将按照法律法规要求，采取相应的安全保护措施来保护您的个人信息。请您在使用悬赏宝平台服务前，仔细阅读并充分理解本政策。",
                        fontSize = 13.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        lineHeight = 18.sp
                    )
                }
            }

            Spacer(Modifier.height(14.dp))

            // 政策内容卡片
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Column(modifier = Modifier.padding(20.dp)) {
                    // All sections share one Column, so each heading's 20dp top padding is the
                    // only spacing between sections. For the first section, that padding adds to
                    // the card's own 20dp.
                    PrivacySection("一、我们如何收集和使用您的信息") {
                        appendLine("1.1 注册与账户")
                        appendLine("当您注册悬赏宝账户时，我们可能会收集您的手机号码，用于身份识别、账户安全和服务通知。")
                        // appendLine("") after a line that already ended in a newline gives
                        // exactly one blank line between sub-items.
                        appendLine("")
                        appendLine("1.2 商户认证")
                        appendLine("若您选择申请商户认证，我们可能会收集您的营业执照信息，用于资质审核和发票开具。")
                        appendLine("")
                        appendLine("1.3 充值与消费")
                        appendLine("当您使用悬赏宝进行充值或消费时，我们会收集交易金额、时间、支付方式等信息，用于订单处理和财务记录。")
                        appendLine("")
                        appendLine("1.4 设备与日志信息")
                        // Each section ends with append, not appendLine, so the body has no
                        // trailing newline and the Text shows no empty last line.
                        append("我们可能会收集设备型号、操作系统版本、访问日志等信息，用于客户服务和安全管理。")
                    }

                    PrivacySection("二、我们如何存储和保护您的信息") {
                        appendLine("2.1 存储地点")
                        appendLine("您的个人信息将存储在中国境内的服务器，除法律法规另有规定外，不会传输至境外。")
                        appendLine("")
                        appendLine("2.2 存储期限")
                        appendLine("我们会在实现本政策所述目的所必需的期限内保留您的个人信息，但法律另有规定或您另行授权同意的除外。")
                        appendLine("")
                        appendLine("2.3 安全措施")
                        append("我们采用加密传输、访问控制、安全审计等技术措施保护您的个人信息，防止数据泄露或篡改。")
                    }

                    PrivacySection("三、我们如何共享、转让或公开披露您的信息") {
                        appendLine("3.1 共享")
                        appendLine("除以下情形外，我们不会与任何第三方共享您的个人信息：")
                        appendLine("• 获得您的明确同意；")
                        appendLine("• 根据法律法规或政府机关的要求；")
                        // This bullet uses append, so the first of the next two appendLine("")
                        // calls closes its line and the second adds the blank line. The result
                        // matches the pattern used elsewhere in the file.
                        append("• 与关联公司共享，但仅限于提供特定服务所需。")
                        appendLine("")
                        appendLine("")
                        appendLine("3.2 委托处理")
                        appendLine("我们可能委托第三方服务提供者处理数据，但会要求其遵守本政策采取保密和安全措施。")
                        appendLine("")
                        appendLine("3.3 披露")
                        append("未经您同意，我们不会公开披露您的个人信息。")
                    }

                    PrivacySection("四、您的权利") {
                        appendLine("4.1 访问与更正")
                        appendLine("您可以随时登录悬赏宝 App 查看或更正您的个人信息。")
                        appendLine("")
                        appendLine("4.2 延迟或修改通知")
                        appendLine("您可以在\"设置\"中管理通知偏好，关闭不需要的消息提醒。")
                        appendLine("")
                        appendLine("4.3 删除")
                        append("您可以申请注销账户，我们将在核实身份后删除您的个人信息。")
                    }

                    PrivacySection("五、Cookie 和类似技术") {
                        append("我们使用 Cookie 和类似技术（如本地存储）来优化您的使用体验、分析平台使用情况和提供个性化服务。您可以在设备设置中控制 Cookie 的使用。")
                    }

                    PrivacySection("六、未成年人保护") {
                        append("我们非常重视对未成年人信息的保护。若您是 18 岁以下的未成年人，建议您在法定监护人的陪同下使用我们的服务。如果我们发现未经父母同意收集了未成年人的个人信息，我们会立即删除。")
                    }

                    PrivacySection("七、政策的更新") {
                        append("我们可能会适时更新本隐私政策。更新后的政策将在用户登录悬赏宝 App 后推送提醒，建议您定期查阅最新版本。")
                    }

                    PrivacySection("八、联系我们") {
                        appendLine("如果您对本隐私政策有任何疑问、意见或建议，请通过以下方式联系我们：")
                        appendLine("")
                        appendLine("📩 客服邮箱：privacy@support.example")
                        append("📞 客服电话：400-XXX-XXXX（周一至周五 9:00-18:00）")
                    }
                }
            }

            // This 24dp plus the column's 16dp bottom padding leaves 40dp below the last card when
            // scrolled to the end.
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Runs content against a fresh StringBuilder to build the body, then emits the heading and the
 * body as two sibling Text nodes with no wrapper. Their arrangement therefore depends on the
 * caller's layout; here the caller's Column stacks them vertically. The builder is recreated and
 * the lambda rerun on every composition of this function.
 */
@Composable
internal fun PrivacySection(title: String, content: StringBuilder.() -> Unit) {
    val sb = StringBuilder()
    sb.content()
    val text = sb.toString()

    // The 20dp top padding separates this heading from the previous section's body, and the 8dp
    // bottom padding separates it from its own body.
    Text(
        title,
        modifier = Modifier.padding(top = 20.dp, bottom = 8.dp),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        color = MaterialTheme.colorScheme.onSurface
    )
    // The 18sp line height on 13sp text matches the intro paragraph, so both cards have the same
    // line spacing.
    Text(
        text,
        fontSize = 13.sp,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        lineHeight = 18.sp
    )
}
