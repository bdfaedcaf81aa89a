/*
 * Supplies the fixed text of a privacy policy as a composable lambda that runs in a ColumnScope,
 * so a caller can drop it into an existing card or column. Each section is one PrivacySection call
 * given a heading string and a block whose append calls build the body in order. Nothing here
 * holds state or takes parameters, so every render shows the same text.
 */
package com.lanlarex.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsPrivacyPolicyScreenKt {

    // Content of the privacy policy card: the eight policy sections in a padded column.
    internal val privacyPolicyContent: @Composable ColumnScope.() -> Unit = {
        Column(modifier = Modifier.padding(20.dp)) {
            // Within a body, every append except the last ends with two newlines, which leaves a
            // blank line between numbered items and no trailing whitespace after the final one; a
            // new item added at the end needs that separator moved onto the line before it.
            PrivacySection("一、我们收集的信息") {
                append("在您使用悬赏宝服务的过程中，我们可能会收集以下信息：\n\n")
                append("1.1 注册信息：手机号码、用户名、密码（加密存储）等基本信息。\n\n")
                append("1.2 身份验证信息：实名认证时提交的姓名、身份证号等。\n\n")
                append("1.3 交易信息：任务发布、接单、支付、提现等交易记录。\n\n")
                append("1.4 设备信息：设备型号、操作系统版本、唯一设备标识符等。\n\n")
                append("1.5 日志信息：IP地址、访问时间、操作记录等。")
            }
            PrivacySection("二、信息的使用目的") {
                append("我们收集的信息将用于以下目的：\n\n")
                append("2.1 提供、维护和改进我们的服务。\n\n")
                append("2.2 验证用户身份，保障账号安全。\n\n")
                append("2.3 处理交易和资金结算。\n\n")
                append("2.4 发送服务通知和安全提醒。\n\n")
                append("2.5 进行数据分析，优化用户体验。\n\n")
                append("2.6 防范欺诈、保障平台安全。")
            }
            PrivacySection("三、信息的共享与披露") {
                append("未经您的同意，我们不会向第三方共享您的个人信息，但以下情况除外：\n\n")
                append("3.1 获得您的明确授权或同意。\n\n")
                append("3.2 根据法律法规的要求或政府主管部门的强制性要求。\n\n")
                append("3.3 为维护公共利益的合理需要。\n\n")
                append("3.4 为维护悬赏宝的合法权益所必需。\n\n")
                append("3.5 与授权合作伙伴共享，用于提供服务所必需（如支付渠道）。")
            }
            PrivacySection("四、信息的存储与保护") {
                append("4.1 我们采用业界标准的安全技术和管理措施保护您的个人信息，包括数据加密、访问控制、安全审计等。\n\n")
                append("4.2 您的个人信息存储在中华人民共和国境内的服务器上。\n\n")
                append("4.3 我们会保留您的个人信息至实现收集目的所必需的时间，超出期限后将予以删除或匿名化处理。\n\n")
                append("4.4 如发生个人信息安全事件，我们将依法及时通知您并向主管部门报告。")
            }
            PrivacySection("五、您的权利") {
                append("您对您的个人信息享有以下权利：\n\n")
                append("5.1 查询权：您有权查询您的个人信息，法律法规规定的例外情况除外。\n\n")
                append("5.2 更正权：您发现个人信息有误时，有权要求我们更正。\n\n")
                append("5.3 删除权：在特定情况下，您可以要求我们删除您的个人信息。\n\n")
                append("5.4 撤回同意：您有权撤回此前作出的同意，撤回不影响此前已进行的处理。\n\n")
                // The menu path is quoted as plain text, not linked to any screen, so it must be
                // edited by hand if that menu label changes.
                append("5.5 注销账号：您可以通过“设置-退出登录”后联系客服申请注销账号。")
            }
            PrivacySection("六、未成年人保护") {
                append("6.1 我们非常重视对未成年人个人信息的保护。如果您是未满18周岁的未成年人，请在监护人的陪同下阅读本政策，并在取得监护人同意后使用我们的服务。\n\n")
                append("6.2 对于经监护人同意而收集的未成年人个人信息，我们仅在法律法规允许、监护人明确同意或保护未成年人的范围内使用或披露。")
            }
            PrivacySection("七、政策更新") {
                append("7.1 我们可能会适时修订本政策，修订后的政策将在平台公告。对于重大变更，我们会通过站内通知等方式提醒您。\n\n")
                append("7.2 继续使用我们的服务即表示您同意受修订后的政策约束。")
            }
            // The contact lines use a single newline, so they render as a compact block rather
            // than as spaced items; the values are literal strings with no lookup.
            PrivacySection("八、联系我们") {
                append("如您对本隐私政策有任何疑问、意见或建议，请通过以下方式联系我们：\n\n")
                append("邮箱：privacy@mail.example\n")
                append("客服电话：暂未配置\n")
                append("办公地址：示例省示例市示例区示例路1号")
            }
        }
    }
}
