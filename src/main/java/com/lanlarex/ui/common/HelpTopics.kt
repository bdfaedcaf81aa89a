package com.lanlarex.ui.common

import androidx.compose.ui.graphics.Color
import compose.icons.TablerIcons

/**
 * The help centre's own topics, steps and articles; the server supplies only the contact details.
 */
internal val helpTopics: List<HelpTopic> = listOf(
    HelpTopic(
        id = "publish",
        title = "发布任务",
        subtitle = "发单流程与赏金冻结",
        overview = "点击底部导航栏中间的【发布】即可创建悬赏任务，发布时赏金从钱包可用余额中冻结。",
        icon = TablerIcons.Plus,
        color = Color(0xFFFF7B1A),
        steps = listOf(
            HelpStep(1, "选择任务类型", "从下载、投票、关注等类型中选择一种。"),
            HelpStep(2, "填写任务信息", "输入标题、操作说明、单价赏金和需要人数。"),
            HelpStep(3, "确认发布", "输入支付密码，系统冻结 单价 × 人数 的赏金。"),
        ),
        articles = listOf(
            HelpArticle(
                "publish-1", "发布任务", "发布任务需要什么条件？",
                listOf("需要登录并完成实名认证，信用分达到发布要求。", "钱包可用余额不少于 单价 × 人数。"),
            ),
            HelpArticle(
                "publish-2", "发布任务", "如何审核接单者提交的凭证？",
                listOf("在【我的】->【任务记录】->【我发布的】中进入任务管理。", "逐条查看凭证，选择通过，或填写原因后驳回。"),
            ),
        ),
    ),
    HelpTopic(
        id = "accept",
        title = "接取任务",
        subtitle = "接单、提交凭证与申诉",
        overview = "在首页任务大厅挑选任务，按说明完成后提交凭证，审核通过后赏金到账钱包。",
        icon = TablerIcons.Check,
        color = Color(0xFF3B82F6),
        steps = listOf(
            HelpStep(1, "浏览任务", "在首页按类型、金额、发布时间或地区筛选任务。"),
            HelpStep(2, "接取任务", "进入任务详情，点击接取。"),
            HelpStep(3, "提交凭证", "完成后上传截图，或填写文字、链接作为凭证。"),
        ),
        articles = listOf(
            HelpArticle(
                "accept-1", "接取任务", "为什么有的任务无法接取？",
                listOf("发布者开启了同省份限制时，同省份用户不能接取。", "信用分过低或未完成认证时也无法接单。"),
            ),
            HelpArticle(
                "accept-2", "接取任务", "凭证被驳回怎么办？",
                listOf("在订单详情中查看驳回原因，修改后重新提交。", "如认为驳回不合理，可在订单详情中发起申诉争议。"),
            ),
        ),
    ),
    HelpTopic(
        id = "wallet",
        title = "钱包与提现",
        subtitle = "充值、提现与资金流水",
        overview = "赏金在审核通过后进入钱包，可通过支付宝充值，提现到支付宝或银行卡。",
        icon = TablerIcons.Wallet,
        color = Color(0xFF22C55E),
        steps = listOf(
            HelpStep(1, "进入钱包", "在【我的】->【钱包】查看余额与资金流水。"),
            HelpStep(2, "申请提现", "输入金额，选择支付宝或银行卡，再输入支付密码。"),
            HelpStep(3, "等待审核", "平台审核通过后完成结算，可在提现记录中查看进度。"),
        ),
        articles = listOf(
            HelpArticle(
                "wallet-1", "钱包与提现", "提现多久到账？",
                listOf("提交申请后由平台审核，审核通过即完成结算。", "被拒绝的提现可在提现记录中查看原因。"),
            ),
            HelpArticle(
                "wallet-2", "钱包与提现", "忘记支付密码怎么办？",
                listOf("在【我的】->【设置】->【支付密码管理】中通过短信验证码重置。"),
            ),
        ),
    ),
    HelpTopic(
        id = "account",
        title = "认证与安全",
        subtitle = "实名认证、信用与密码",
        overview = "完成实名或企业认证后可发布和接取任务，信用分决定可用的权限。",
        icon = TablerIcons.Shield,
        color = Color(0xFF8B5CF6),
        steps = listOf(
            HelpStep(1, "提交认证", "在【我的】->【实名认证】填写姓名、身份证号并上传证件照片。"),
            HelpStep(2, "等待审核", "审核结果会通过消息通知您。"),
            HelpStep(3, "提升信用", "在信用中心查看信用记录与提升方式。"),
        ),
        articles = listOf(
            HelpArticle(
                "account-1", "认证与安全", "如何修改登录密码？",
                listOf("在【我的】->【设置】->【修改密码】中输入原密码和新密码。"),
            ),
            HelpArticle(
                "account-2", "认证与安全", "认证审核失败怎么办？",
                listOf("请检查证件照片是否清晰完整、信息是否与证件一致，然后重新提交。"),
            ),
        ),
    ),
)
