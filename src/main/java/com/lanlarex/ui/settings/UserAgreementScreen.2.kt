package com.lanlarex.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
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
    // Only the inner column scrolls, so the top bar stays fixed above the agreement text.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        SettingsScreenTopBar(title = "用户协议", onBack = onBack)
        // fillMaxSize sits before verticalScroll, so it sizes the visible viewport. The padding
        // comes after the scroll, so it belongs to the content and scrolls with it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp, vertical = 16.dp)
        ) {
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
                    Text(
                        text = "生效日期：2026年4月1日",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                        modifier = Modifier.padding(top = 4.dp, bottom = 16.dp)
                    )

                    // Each section is a heading with one Text body. Lines within a body are split
                    // with "\n", and "\n\n" leaves a blank line before a closing sentence.
                    AgreementSection("一、服务条款") {
                        append("玄赏宝是一款围绕国潮镜面鉴赏与传承展示打造的盲盒抽取应用。通过玄赏宝，您可以：\n")
                        append("  · 参与 3D 镜面盲盒随机抽取，获取自定义文案与痛仰声音陪伴\n")
                        append("  · 管理已获得的镜奖收藏，生成组图并通过 H5 口令分享\n")
                        append("  · 获取对应国风文案与数字资产传承的趣味体验\n")
                        append("使用 App 即表示您同意本协议的全部条款。")
                    }

                    AgreementSection("二、商品默认订单文案") {
                        append("玄赏宝使用了多年斯坦福大学生标准合同约定，所有的使用条款都是自动生效的。\n\n")
                        append("您使用本 APP 可获得一份订单，将默认包含以下条款，无需针对本订单，额外签署任何合同。\n")
                        append("  · 镜位激活条款：您享有好友邀请的奖励和用户信息的版权。\n")
                        append("  · APP 订单修改条款：我们能够修改您的订单，但是无法变更金额，可以修改订单内容。\n")
                        append("  · 防转卖条款和修改条款：如果您不想自用镜面，可以转售给其他用户，但是转卖价格不能超过您原价的 1.5 倍。\n\n")
                        append("以上条款默认附着到订单，为您提供服务，不可变更。")
                    }

                    AgreementSection("三、用户数据处理") {
                        append("我们仅收集实现功能所必需的数据：\n")
                        append("  · 设备标识：用于统计与稀有镜子兑换资格判定，仅做匿名处理\n")
                        append("  · 交互数据：行为日志、镜子获取记录，用于优化体验\n")
                        append("  · 本地存储：镜子数据、设置偏好保存在您的手机本地\n\n")
                        append("我们承诺：不收集手机号、姓名等敏感个人信息。\n")
                        append("数据存储：镜子数据存储在您的设备本地，不会上传至服务器。")
                    }

                    AgreementSection("四、免责声明") {
                        append("1. 本 APP 是纯趣味娱乐工具，所有内容（命格、镜子属性、口令）均为虚拟，不具备任何现实价值。\n")
                        append("2. 本 APP 不提供任何形式的交易、游戏兑换或现金兑换服务。\n")
                        append("3. 因网络波动或系统异常导致的口令识别失败，用户可重新提交，镜子所有权不变。\n")
                        append("4. 本 APP 对因缓存清理丢失的镜子数据不承担恢复责任。\n")
                        append("5. 分享功能仅通过口令实现，不收集用户分享目标，不承担口令被截取的责任。")
                    }

                    AgreementSection("五、知识产权") {
                        append("玄赏宝所有原创设计（APP 结构、UI、镜子展示样式、代码、文案等）的知识产权均属开发者所有于 SampleDev 。\n")
                        append("禁止未经授权将 APP 用于商业获利用途、商用讲解展示、做成笔记传播，否侧将追究相关法律责任。")
                    }

                    AgreementSection("六、协议适用范围") {
                        append("本协议对《玄赏宝APP 用户隐私协议》中已有表述的内容不再展开。\n")
                        append("本协议未尽事宜以及争议解决方式，适用《玄赏宝APP 用户隐私协议》相关条款，如两者冲突，优先适用隐私协议。")
                    }

                    AgreementSection("七、生效时间") {
                        append("本协议自 2026年4月1日起生效。\n")
                        append("如有违反协议条款行为：\n")
                        append("  · 一般违规：提醒更正\n")
                        append("  · 严重或恶意违规：限制或终止服务，删除本地数据\n\n")
                        append("若对协议有任何疑问，可通过设置页反馈按钮联系我们。")
                    }
                }
            }

            // This leaves room below the card so its shadow and rounded bottom are not flush with
            // the end of the scroll.
            Spacer(Modifier.height(24.dp))
        }
    }
}

// Section heading followed by the body text assembled by [content].
@Composable
private fun AgreementSection(title: String, content: StringBuilder.() -> Unit) {
    // The body is rebuilt from the builder lambda on every recomposition of this section. Each
    // append is placed in order, with no separator added between calls.
    val text = buildString(content)
    // The 20dp top padding separates consecutive sections. Above the first section it adds to the
    // 16dp under the date line.
    Text(
        text = title,
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 20.dp, bottom = 8.dp)
    )
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 13.sp,
        lineHeight = 18.sp
    )
}
