/*
 * Renders agreement text in Jetpack Compose as bold headings, each followed by a muted body
 * paragraph. UserAgreementScreen builds a full-screen page with a top bar that receives the back
 * callback, then a scrolling, padded column holding one card of sections drawn by the private
 * UserAgreementSection helper. UserAgreementCardContent emits a different, numbered agreement
 * inside its own padded column, using the public AgreementSection helper. Both helpers run a
 * StringBuilder lambda to collect a section's body and draw it as one Text, so line and paragraph
 * breaks come only from the "\n" characters each section appends. The only state kept is the
 * remembered scroll position.
 */
package com.lanlarex.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun UserAgreementScreen(onBack: () -> Unit) {
    // The outer Column fills the screen and paints the theme background. The top bar sits outside
    // the scrolling column, so it stays fixed while the agreement scrolls beneath it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        SettingsScreenTopBar(title = "用户协议", onBack = onBack)
        // verticalScroll comes before padding in the chain, so the 18dp/16dp padding is applied to
        // the scrolled content and moves with it instead of framing a fixed viewport.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp, vertical = 16.dp)
        ) {
            // A single card holds the title, the date line and every section, so the whole
            // agreement shares one rounded surface with a 2dp shadow.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Column(modifier = Modifier.padding(18.dp)) {
                    Text(
                        text = "玄赏宝用户协议",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The 16dp bottom padding adds to the first section heading's 20dp top
                    // padding. That leaves 36dp between the date line and the first heading.
                    Text(
                        text = "生效日期：2026年4月1日",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                        modifier = Modifier.padding(top = 4.dp, bottom = 16.dp)
                    )

                    // The lambda's receiver is a StringBuilder, so each append adds to this
                    // section's body. A single "\n" starts a new line, "\n\n" leaves a blank line,
                    // and the last append has no trailing break, so the body ends without an empty
                    // line.
                    UserAgreementSection("一、服务条款") {
                        append("玄赏宝是一款围绕国潮镜面鉴赏与传承展示打造的盲盒抽取应用。通过玄赏宝，您可以：\n")
                        append("  · 参与 3D 镜面盲盒随机抽取，获取自定义文案与痛仰声音陪伴\n")
                        append("  · 管理已获得的镜奖收藏，生成组图并通过 H5 口令分享\n")
                        append("  · 获取对应国风文案与数字资产传承的趣味体验\n")
                        append("使用 App 即表示您同意本协议的全部条款。")
                    }

                    UserAgreementSection("二、商品默认订单文案") {
                        append("玄赏宝使用了多年斯坦福大学生标准合同约定，所有的使用条款都是自动生效的。\n\n")
                        append("您使用本 APP 可获得一份订单，将默认包含以下条款，无需针对本订单，额外签署任何合同。\n")
                        append("  · 镜位激活条款：您享有好友邀请的奖励和用户信息的版权。\n")
                        append("  · APP 订单修改条款：我们能够修改您的订单，但是无法变更金额，可以修改订单内容。\n")
                        append("  · 防转卖条款和修改条款：如果您不想自用镜面，可以转售给其他用户，但是转卖价格不能超过您原价的 1.5 倍。\n\n")
                        append("以上条款默认附着到订单，为您提供服务，不可变更。")
                    }

                    UserAgreementSection("三、用户数据处理") {
                        append("我们仅收集实现功能所必需的数据：\n")
                        append("  · 设备标识：用于统计与稀有镜子兑换资格判定，仅做匿名处理\n")
                        append("  · 交互数据：行为日志、镜子获取记录，用于优化体验\n")
                        append("  · 本地存储：镜子数据、设置偏好保存在您的手机本地\n\n")
                        append("我们承诺：不收集手机号、姓名等敏感个人信息。\n")
                        append("数据存储：镜子数据存储在您的设备本地，不会上传至服务器。")
                    }

                    UserAgreementSection("四、免责声明") {
                        append("1. 本 APP 是纯趣味娱乐工具，所有内容（命格、镜子属性、口令）均为虚拟，不具备任何现实价值。\n")
                        append("2. 本 APP 不提供任何形式的交易、游戏兑换或现金兑换服务。\n")
                        append("3. 因网络波动或系统异常导致的口令识别失败，用户可重新提交，镜子所有权不变。\n")
                        append("4. 本 APP 对因缓存清理丢失的镜子数据不承担恢复责任。\n")
                        append("5. 分享功能仅通过口令实现，不收集用户分享目标，不承担口令被截取的责任。")
                    }

                    UserAgreementSection("五、知识产权") {
                        append("玄赏宝所有原创设计（APP 结构、UI、镜子展示样式、代码、文案等）的知识产权均属开发者所有于 SampleDev 。\n")
                        append("禁止未经授权将 APP 用于商业获利用途、商用讲解展示、做成笔记传播，否侧将追究相关法律责任。")
                    }

                    UserAgreementSection("六、协议适用范围") {
                        append("本协议对《玄赏宝APP 用户隐私协议》中已有表述的内容不再展开。\n")
                        append("本协议未尽事宜以及争议解决方式，适用《玄赏宝APP 用户隐私协议》相关条款，如两者冲突，优先适用隐私协议。")
                    }

                    UserAgreementSection("七、生效时间") {
                        append("本协议自 2026年4月1日起生效。\n")
                        append("如有违反协议条款行为：\n")
                        append("  · 一般违规：提醒更正\n")
                        append("  · 严重或恶意违规：限制或终止服务，删除本地数据\n\n")
                        append("若对协议有任何疑问，可通过设置页反馈按钮联系我们。")
                    }
                }
            }

            // This space follows the card inside the scrolling column, so the card does not end
            // flush with the bottom edge when scrolled to the end.
            Spacer(Modifier.height(24.dp))
        }
    }
}

// Section heading followed by the body text assembled by [content].
@Composable
private fun UserAgreementSection(title: String, content: StringBuilder.() -> Unit) {
    // buildString creates a fresh StringBuilder, runs content on it and returns the result. The
    // body is rebuilt on every recomposition and is never cached.
    val text = buildString(content)
    // Spacing is applied as padding on the heading: 20dp above separates it from the previous
    // section or from the date line, and 8dp below separates it from its body.
    Text(
        text = title,
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 20.dp, bottom = 8.dp)
    )
    // An 18sp line height on 13sp text keeps the lines of a multi-line body close together.
    // Compare AgreementSection, which uses 22sp.
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 13.sp,
        lineHeight = 18.sp
    )
}

/**
 * The ColumnScope receiver means this can only be called from inside a Column. It emits its own
 * nested Column with 20dp padding, so its layout does not depend on the caller's padding.
 */
@Composable
fun ColumnScope.UserAgreementCardContent() {
    Column(Modifier.padding(20.dp)) {
        Text("任务通用户服务协议", color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(Modifier.height(6.dp))
        Text("更新日期：2026年1月1日 | 生效日期：2026年1月1日", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        // The 24dp gap after the date line is the only space above the first heading, because
        // AgreementSection adds no space above its heading.
        Spacer(Modifier.height(24.dp))

        // Each AgreementSection ends with a 20dp spacer, and that spacer separates it from the
        // next heading. The "\n\n" between clauses leaves a blank line between numbered items
        // inside one body.
        AgreementSection("一、总则") {
            append("1.1 任务通平台（以下简称\u201C本平台\u201D）是由任务通科技有限公司运营的任务悬赏服务平台。用户在使用本平台服务前，应仔细阅读并充分理解本协议的全部内容。\n\n")
            append("1.2 用户通过注册、登录或以任何方式使用本平台服务，即表示已阅读、理解并同意接受本协议的全部条款和条件。\n\n")
            append("1.3 本平台有权根据法律法规变化及业务需要，不定期修改本协议。修改后的协议将在平台公告，如用户继续使用本平台服务，视为同意修改后的协议。")
        }

        AgreementSection("二、账号注册与管理") {
            append("2.1 用户应提供真实、准确、完整的注册信息，并在信息发生变更时及时更新。\n\n")
            append("2.2 用户应妥善保管账号和密码，因用户原因导致的账号安全问题，由用户自行承担。\n\n")
            append("2.3 用户不得将账号转让、赠与或借给他人使用，否则由此产生的全部责任由用户承担。\n\n")
            append("2.4 本平台有权对长期未使用的账号进行回收处理。")
        }

        AgreementSection("三、任务发布规则") {
            append("3.1 发布者应确保任务内容真实、合法，不得发布违反法律法规或公序良俗的任务。\n\n")
            append("3.2 发布任务时需冻结相应赏金，任务完成后赏金将自动结算给接单者。\n\n")
            append("3.3 发布者应在合理时间内对接单者提交的凭证进行审核，逾期未审核系统将自动通过。\n\n")
            append("3.4 发布者不得恶意拒绝合理的任务完成凭证，否则平台有权介入仲裁。")
        }

        AgreementSection("四、接单规则") {
            append("4.1 接单者应按照任务要求认真完成任务，并在规定时间内提交完成凭证。\n\n")
            append("4.2 接单者提交的凭证应真实有效，不得伪造或篡改。\n\n")
            append("4.3 接单者完成任务并经发布者审核通过后，赏金将自动转入接单者钱包。\n\n")
            append("4.4 接单者在任务进行中可申请取消接单，但可能影响信用评分。")
        }

        AgreementSection("五、钱包与提现") {
            append("5.1 用户通过完成任务获得的赏金将存入平台钱包，可用于提现或发布任务。\n\n")
            append("5.2 提现申请需绑定有效的收款账户，平台将在1-3个工作日内完成审核和打款。\n\n")
            append("5.3 提现手续费按平台公示的标准收取，具体以提现页面显示为准。\n\n")
            append("5.4 因银行或第三方支付渠道原因导致的到账延迟，平台不承担责任。")
        }

        AgreementSection("六、争议处理") {
            append("6.1 任务双方发生争议时，可向平台申请仲裁，平台将根据双方提供的证据进行判定。\n\n")
            append("6.2 平台仲裁结果为最终决定，双方应予以遵守。\n\n")
            append("6.3 恶意发起争议或提供虚假证据的用户，平台有权降低其信用分或封禁账号。")
        }

        AgreementSection("七、知识产权") {
            append("7.1 本平台的所有内容，包括但不限于文字、图片、音频、视频、软件、程序代码、版面设计等，均受知识产权法律法规保护。\n\n")
            append("7.2 未经本平台书面许可，任何人不得以任何形式复制、转载、传播平台内容。")
        }

        AgreementSection("八、免责声明") {
            append("8.1 因不可抗力（包括但不限于自然灾害、政策变化、网络故障等）导致的服务中断，本平台不承担责任。\n\n")
            append("8.2 用户因违反本协议或法律法规导致的任何损失，由用户自行承担。\n\n")
            append("8.3 本平台不对用户发布的内容承担担保责任，但有权对违规内容进行处理。")
        }

        AgreementSection("九、协议终止") {
            append("9.1 用户可随时申请注销账号，注销后本协议自动终止。\n\n")
            append("9.2 本平台有权在用户严重违反本协议时，暂停或终止向该用户提供服务。\n\n")
            append("9.3 协议终止后，本平台有权保留用户的必要信息用于合规目的。")
        }

        // This 16dp adds to the 20dp trailing spacer of the last section, giving 36dp above the
        // closing contact line.
        Spacer(Modifier.height(16.dp))
        Text(
            "如对本协议有任何疑问，请联系客服：support@tasklink.example",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp
        )
    }
}

// Section heading followed by the body text assembled by the builder lambda.
@Composable
fun AgreementSection(title: String, content: StringBuilder.() -> Unit) {
    // The heading gets no padding of its own. All vertical spacing in this helper comes from the
    // Spacers around the body, unlike UserAgreementSection, which pads the heading.
    Text(title, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
    Spacer(Modifier.height(8.dp))
    // Running content on a new StringBuilder and calling toString gives the same string as
    // buildString(content) in UserAgreementSection.
    val sb = StringBuilder()
    sb.content()
    // A 22sp line height gives these bodies looser line spacing than the 18sp used by
    // UserAgreementSection at the same 13sp font size.
    Text(sb.toString(), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, lineHeight = 22.sp)
    // The 20dp trailing spacer is emitted after every section, including the last one. Callers
    // that add content below, like the contact line, stack their own spacing on top of it.
    Spacer(Modifier.height(20.dp))
}
