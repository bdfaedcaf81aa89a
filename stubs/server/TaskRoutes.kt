// Stand-in for the app's backend (not the real server): task types, the task hall, publishing,
// orders and their audit, disputes, wallet, withdrawals and recharge orders.
package stub.server

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale

private val TASK_STATUS_TEXT = mapOf(
    "active" to "进行中", "finished" to "已完成", "expired" to "已到期", "closed" to "已关闭", "cancelling" to "取消审核中",
)
private val ORDER_STATUS_TEXT = mapOf(
    "accepted" to "进行中", "submitted" to "待审核", "approved" to "已通过", "rejected" to "已驳回", "cancelled" to "已取消",
)
private val WITHDRAW_STATUS_TEXT = mapOf("pending" to "审核中", "paid" to "已到账", "rejected" to "已驳回", "cancelled" to "已取消")
private val RECHARGE_STATUS_TEXT = mapOf("pending" to "待支付", "paid" to "已支付", "closed" to "已关闭")
private val DISPUTE_STATUS_TEXT = mapOf("pending" to "处理中", "resolved" to "已处理")

private fun task(id: Long): Task = ServerState.tasks[id]?.takeUnless { it.deleted } ?: throw Fail("任务不存在")

private fun ownTask(id: Long, user: User): Task = task(id).also { if (it.publisherId != user.id) throw Fail("无权操作该任务") }

private fun order(id: Long, user: User): Order {
    val order = ServerState.orders[id]
    if (order == null || (order.workerId != user.id && ServerState.tasks.getValue(order.taskId).publisherId != user.id)) {
        throw Fail("订单不存在")
    }
    return order
}

private fun checkPayPassword(user: User, given: String?) {
    if (user.payPassword == null) throw Fail("请先设置支付密码")
    if (given != user.payPassword) throw Fail("支付密码错误")
}

private fun publishTimeText(time: Long): String {
    val minutes = (now() - time) / 60_000
    return when {
        minutes < 1 -> "刚刚"
        minutes < 60 -> "${minutes}分钟前"
        minutes < 1440 -> "${minutes / 60}小时前"
        minutes < 43_200 -> "${minutes / 1440}天前"
        else -> "${minutes / 43_200}个月前"
    }
}

/** A "yyyy-MM-dd" deadline lasts to the end of that day. */
private fun deadline(text: String): Pair<String, Long> {
    val full = if (text.trim().length == 10) text.trim() + " 23:59:59" else text.trim()
    val millis = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(full)!!.time }
        .getOrElse { throw Fail("截止时间格式不正确") }
    if (millis < now()) throw Fail("截止时间不能早于当前时间")
    return full to millis
}

private fun regionName(id: Long?) = id?.let { ServerState.regions[it]?.name }

private fun sameProvinceBlocked(task: Task, viewer: User?): Boolean {
    if (!task.forbidSameProvince || viewer == null || viewer.id == task.publisherId) return false
    val province = task.provinceId ?: ServerState.users.getValue(task.publisherId).provinceId
    return province != null && viewer.provinceId == province
}

/** Why the viewer cannot accept the task: (button text, message), or null when they can. */
private fun acceptRefusal(task: Task, viewer: User): Pair<String, String>? = when {
    viewer.id == task.publisherId -> "无法接单" to "不能接取自己发布的任务"
    task.status == "cancelling" -> "任务取消中" to "任务正在取消中，无法接单"
    task.status != "active" -> "任务已结束" to "任务已结束，无法接单"
    ServerState.ordersOf(task).any { it.workerId == viewer.id && it.status in HOLDING } -> "已接单" to "你已接取该任务"
    ServerState.remainingCount(task) <= 0 -> "名额已满" to "任务名额已满"
    sameProvinceBlocked(task, viewer) -> "同省不可接" to "该任务不允许同省用户接单"
    else -> null
}

private fun taskItem(task: Task, viewer: User?): Map<String, Any?> {
    val publisher = ServerState.users.getValue(task.publisherId)
    return mapOf(
        "taskId" to task.id,
        "typeCode" to task.type.typeCode,
        "typeName" to task.type.typeName,
        "icon" to task.type.icon,
        "title" to task.title,
        "publisherName" to publisher.displayName,
        "publishTimeText" to publishTimeText(task.createdAt),
        "description" to task.description,
        "rewardAmount" to yuan(task.rewardCents),
        "needCount" to task.needCount,
        "finishedCount" to ServerState.finishedCount(task),
        "status" to task.status,
        "statusText" to TASK_STATUS_TEXT[task.status],
        "urgent" to task.urgent,
        "publisherCreditScore" to ServerState.creditScore(publisher),
        "publisherRealCertStatus" to publisher.realCert.status,
        "publisherEnterpriseCertStatus" to publisher.enterpriseCert.status,
        "cityName" to regionName(task.cityId),
        "sameProvinceBlocked" to sameProvinceBlocked(task, viewer),
        "deadline" to task.deadline,
    )
}

private fun taskDetail(task: Task, viewer: User?): Map<String, Any?> {
    val publisher = ServerState.users.getValue(task.publisherId)
    // Without a session the button stays open: the app asks for a login when it is tapped.
    val refusal = viewer?.let { acceptRefusal(task, it) }
    return taskItem(task, viewer) + mapOf(
        "requirement" to task.requirement,
        "remainingCount" to ServerState.remainingCount(task).coerceAtLeast(0),
        "sampleImages" to task.sampleImages,
        "publisher" to mapOf(
            "userId" to publisher.id,
            "nickname" to publisher.displayName,
            "avatar" to publisher.avatar,
            "creditScore" to ServerState.creditScore(publisher),
            "realCertStatus" to publisher.realCert.status,
            "enterpriseCertStatus" to publisher.enterpriseCert.status,
        ),
        "canAccept" to (refusal == null),
        "acceptButtonText" to (refusal?.first ?: "立即接单"),
        "provinceName" to regionName(task.provinceId),
        "districtName" to regionName(task.districtId),
    )
}

private fun orderJson(order: Order): Map<String, Any?> {
    val task = ServerState.tasks.getValue(order.taskId)
    val publisher = ServerState.users.getValue(task.publisherId)
    val worker = ServerState.users.getValue(order.workerId)
    val audits = ServerState.orders.values.filter {
        ServerState.tasks.getValue(it.taskId).publisherId == publisher.id && it.auditTime != null && it.submitTime != null
    }.map { (it.auditTime!! - it.submitTime!!) / 60_000 }
    val avgMinutes = audits.takeIf { it.isNotEmpty() }?.average()?.toLong()
    return mapOf(
        "orderId" to order.id,
        "taskId" to task.id,
        "taskTitle" to task.title,
        "taskType" to task.type.typeCode,
        "publisherName" to publisher.displayName,
        "publisherId" to publisher.id,
        "publisherAvatar" to publisher.avatar,
        "publisherCreditScore" to ServerState.creditScore(publisher),
        "publisherCreditLevel" to ServerState.creditLevel(ServerState.creditScore(publisher)),
        "publisherRealCertStatus" to publisher.realCert.status,
        "publisherEnterpriseCertStatus" to publisher.enterpriseCert.status,
        "publisherAvgAuditMinutes" to avgMinutes,
        "publisherAvgAuditDurationText" to (avgMinutes?.let { "平均${it}分钟审核" } ?: "暂无审核记录"),
        "rewardAmount" to yuan(task.rewardCents),
        "status" to order.status,
        "statusText" to ORDER_STATUS_TEXT[order.status],
        "acceptTime" to timeText(order.acceptTime),
        "submitTime" to timeText(order.submitTime),
        "auditTime" to timeText(order.auditTime),
        "rejectReason" to order.rejectReason,
        "workerId" to worker.id,
        "workerName" to worker.displayName,
        "workerAvatar" to worker.avatar,
        "submitText" to order.submitText,
        "submitImages" to order.submitImages,
        "submitLink" to order.submitLink,
        "deadline" to task.deadline,
        "taskDeleted" to task.deleted,
        "orderNo" to order.orderNo,
        "rejectedCount" to order.rejectedCount,
    )
}

private fun disputeJson(dispute: Dispute, detail: Boolean): Map<String, Any?> {
    val order = ServerState.orders.getValue(dispute.orderId)
    val task = ServerState.tasks.getValue(order.taskId)
    val summary = mapOf(
        "disputeId" to dispute.id,
        "orderId" to order.id,
        "taskTitle" to task.title,
        "reason" to dispute.reason,
        "status" to dispute.status,
        "statusText" to DISPUTE_STATUS_TEXT[dispute.status],
        "createTime" to timeText(dispute.time),
        "result" to dispute.result,
    )
    if (!detail) return summary
    return summary + mapOf(
        "taskId" to task.id,
        "description" to dispute.description,
        "evidenceImages" to dispute.evidenceImages,
        "resultTime" to timeText(dispute.resultTime),
        "publisherName" to ServerState.users.getValue(task.publisherId).displayName,
        "workerName" to ServerState.users.getValue(order.workerId).displayName,
    )
}

private fun rechargeJson(order: Recharge) = mapOf(
    "orderNo" to order.orderNo,
    "amount" to yuan(order.amount),
    "status" to order.status,
    "statusText" to RECHARGE_STATUS_TEXT[order.status],
    "createTime" to timeText(order.time),
    "payTime" to timeText(order.payTime),
)

/** Approving pays the worker from the task's frozen money: the reward to the worker, 5 % to the platform. */
private fun approve(order: Order, task: Task) {
    val publisher = ServerState.users.getValue(task.publisherId)
    val worker = ServerState.users.getValue(order.workerId)
    order.status = "approved"
    task.frozenCents -= task.unitCents
    publisher.frozen -= task.unitCents
    ServerState.walletChange(publisher, -task.unitCents, "task_payment", "任务支出", "「${task.title}」赏金（含5%服务费）", order.id)
    ServerState.walletChange(worker, task.rewardCents, "task_income", "任务收入", "完成任务「${task.title}」", order.id)
    worker.totalIncome += task.rewardCents
    ServerState.addCredit(worker, "order_completed", 1, order.id, "完成订单：${task.title}")
    ServerState.notify(worker.id, "order_audited", "提交已通过", "你在「${task.title}」的提交已通过", order.id)
    ServerState.notify(worker.id, "wallet", "赏金到账", "「${task.title}」赏金 ¥${yuan(task.rewardCents)} 已到账", order.id)
    if (ServerState.finishedCount(task) >= task.needCount) {
        task.status = "finished"
        ServerState.addCredit(publisher, "task_finished", 1, task.id, "任务完成：${task.title}")
        ServerState.notify(publisher.id, "task", "任务已完成", "「${task.title}」已全部完成", task.id)
    }
}

internal fun Routes.taskRoutes() {
    // ---- tasks ----
    get("app-api/xsb/task/types", auth = false) { ServerState.seed.taskTypes.sortedBy { it.sort } }
    get("app-api/xsb/tasks", auth = false) {
        val keyword = query["keyword"]?.trim()?.takeIf { it.isNotEmpty() }
        val typeId = queryLong("typeId")
        val provinceId = queryLong("provinceId")
        val cityId = queryLong("cityId")
        // Tasks with no region are open to every region.
        val open = ServerState.tasks.values.filter {
            !it.deleted && it.status == "active" && ServerState.remainingCount(it) > 0 &&
                (keyword == null || it.title.contains(keyword, true) || it.description.contains(keyword, true)) &&
                (typeId == null || it.type.typeId == typeId) &&
                (provinceId == null || it.provinceId == null || it.provinceId == provinceId) &&
                (cityId == null || it.cityId == null || it.cityId == cityId)
        }
        val sorted = when (query["sort"]) {
            "reward", "reward_desc" -> open.sortedByDescending { it.rewardCents }
            "reward_asc" -> open.sortedBy { it.rewardCents }
            "credit" -> open.sortedByDescending { ServerState.creditScore(ServerState.users.getValue(it.publisherId)) }
            "deadline" -> open.sortedBy { it.deadlineAt }
            "urgent" -> open.sortedByDescending { it.urgent }
            else -> open.asReversed()
        }
        page(sorted) { taskItem(it, user) }
    }
    get("app-api/xsb/recommend/tasks", auth = false) {
        val open = ServerState.tasks.values.filter {
            !it.deleted && ServerState.remainingCount(it) > 0 && (user?.let { u -> acceptRefusal(it, u) == null } ?: (it.status == "active"))
        }
        page(open.sortedWith(compareByDescending<Task> { it.urgent }.thenByDescending { it.rewardCents })) { taskItem(it, user) }
    }
    get("app-api/xsb/tasks/published") {
        val status = query["status"]?.takeIf { it.isNotBlank() }
        val mine = ServerState.tasks.values.filter {
            it.publisherId == me.id && !it.deleted && when (status) {
                null -> true
                "cancelled" -> it.status == "cancelling" || it.status == "closed"
                else -> it.status == status
            }
        }
        page(mine.asReversed()) { taskItem(it, me) }
    }
    get("app-api/xsb/tasks/{taskId}", auth = false) { taskDetail(task(id), user) }
    post("app-api/xsb/tasks") {
        val type = long("typeId")?.let { typeId -> ServerState.seed.taskTypes.firstOrNull { it.typeId == typeId } }
            ?: ServerState.seed.taskTypes.firstOrNull { it.typeCode == str("typeCode") }
            ?: throw Fail("请选择任务类型")
        val title = text("title", "请输入任务标题")
        val description = text("description", "请输入任务描述")
        val reward = cents(double("rewardAmount") ?: 0.0).takeIf { it > 0 } ?: throw Fail("赏金金额须大于0")
        val needCount = long("needCount")?.toInt()?.takeIf { it > 0 } ?: throw Fail("需求人数至少为1")
        val (deadline, deadlineAt) = deadline(text("deadline", "请选择截止时间"))
        val regionIds = listOf(long("provinceId"), long("cityId"), long("districtId"))
        if (regionIds.any { it != null && it !in ServerState.regions }) throw Fail("所选地区不存在")
        checkPayPassword(me, str("payPassword"))
        val cost = unitCents(reward) * needCount
        val available = me.balance - me.frozen
        if (available < cost) throw Fail("余额不足：需冻结 ¥${yuan(cost)}，可用余额 ¥${yuan(available)}")
        val task = Task(
            ServerState.nextId("task"), me.id, type, title, description, str("requirement").orEmpty(), reward, needCount,
            deadline, deadlineAt, strings("sampleImages"), bool("urgent") ?: false, regionIds[0], regionIds[1],
            regionIds[2], bool("forbidSameProvince") ?: false,
        )
        me.frozen += task.frozenCents
        ServerState.tasks[task.id] = task
        taskDetail(task, me)
    }
    get("app-api/xsb/tasks/{taskId}/orders") {
        val task = ownTask(id, me)
        val status = query["status"]?.takeIf { it.isNotBlank() }
        page(ServerState.ordersOf(task).filter { status == null || it.status == status }.asReversed(), row = ::orderJson)
    }
    post("app-api/xsb/tasks/{taskId}/accept") {
        val task = task(id)
        acceptRefusal(task, me)?.let { throw Fail(it.second) }
        val order = Order(ServerState.nextId("order"), task.id, me.id)
        ServerState.orders[order.id] = order
        ServerState.notify(task.publisherId, "task", "任务被接取", "${me.displayName} 接取了你的任务「${task.title}」", task.id)
        orderJson(order)
    }
    post("app-api/xsb/tasks/{taskId}/cancel") {
        val task = ownTask(id, me)
        checkPayPassword(me, str("payPassword"))
        when (task.status) {
            "cancelling" -> throw Fail("已提交取消申请，请等待平台审核")
            "active" -> Unit
            else -> throw Fail("任务已结束，无需取消")
        }
        val orders = ServerState.ordersOf(task)
        val result = when {
            orders.isEmpty() -> "deleted".also { task.deleted = true; task.status = "closed" }
            orders.any { it.status in IN_PROGRESS } -> "cancelling".also { task.status = it }
            else -> "closed".also { task.status = it }
        }
        ServerState.releaseFrozen(task)
        result
    }
    delete("app-api/xsb/tasks/{taskId}") {
        val task = ownTask(id, me)
        if (ServerState.ordersOf(task).any { it.status in IN_PROGRESS }) throw Fail("任务还有进行中的订单，无法删除")
        if (task.status == "active" || task.status == "cancelling") task.status = "closed"
        task.deleted = true
        ServerState.releaseFrozen(task)
        true
    }

    // ---- orders ----
    get("app-api/xsb/orders/accepted") {
        val status = query["status"]?.takeIf { it.isNotBlank() }
        val mine = ServerState.orders.values.filter { it.workerId == me.id && (status == null || it.status == status) }
        page(mine.asReversed(), row = ::orderJson)
    }
    get("app-api/xsb/orders/{orderId}") { orderJson(order(id, me)) }
    post("app-api/xsb/orders/{orderId}/submit") {
        val order = order(id, me)
        if (order.workerId != me.id) throw Fail("只有接单者可以提交凭证")
        if (order.status != "accepted" && order.status != "rejected") throw Fail("当前订单状态不能提交凭证")
        order.submitText = text("submitText", "请填写提交说明")
        order.submitImages = strings("submitImages")
        order.submitLink = str("submitLink")?.trim()?.takeIf { it.isNotEmpty() }
        order.submitTime = now()
        order.status = "submitted"
        val task = ServerState.tasks.getValue(order.taskId)
        ServerState.notify(task.publisherId, "proof_submitted", "有新的提交待审核", "${me.displayName} 提交了「${task.title}」的完成凭证", order.id)
        true
    }
    post("app-api/xsb/orders/{orderId}/audit") {
        val order = order(id, me)
        val task = ServerState.tasks.getValue(order.taskId)
        if (task.publisherId != me.id) throw Fail("只有发布者可以审核")
        if (order.status != "submitted") throw Fail("该订单不在待审核状态")
        order.auditTime = now()
        if (bool("approved") == true) {
            approve(order, task)
        } else {
            order.rejectReason = text("rejectReason", "请填写驳回原因")
            order.rejectedCount++
            order.status = "rejected"
            ServerState.notify(order.workerId, "order_audited", "提交被驳回", "「${task.title}」的提交被驳回：${order.rejectReason}", order.id)
        }
        ServerState.releaseFrozen(task)
        true
    }
    post("app-api/xsb/orders/{orderId}/withdraw") {
        val order = order(id, me)
        if (order.workerId != me.id || order.status != "submitted") throw Fail("当前订单没有可撤回的提交")
        order.status = "accepted"
        order.submitTime = null
        true
    }
    post("app-api/xsb/orders/{orderId}/cancel") {
        val order = order(id, me)
        if (order.workerId != me.id || order.status !in IN_PROGRESS) throw Fail("当前订单状态不能取消")
        ServerState.cancelOrder(order, byWorker = true)
        true
    }

    // ---- disputes ----
    get("app-api/xsb/disputes") {
        val mine = ServerState.disputes.values.filter { dispute ->
            val order = ServerState.orders.getValue(dispute.orderId)
            dispute.userId == me.id || order.workerId == me.id || ServerState.tasks.getValue(order.taskId).publisherId == me.id
        }
        page(mine.asReversed()) { disputeJson(it, detail = false) }
    }
    get("app-api/xsb/disputes/{disputeId}") {
        val dispute = ServerState.disputes[id]?.also { order(it.orderId, me) } ?: throw Fail("争议不存在")
        disputeJson(dispute, detail = true)
    }
    post("app-api/xsb/disputes") {
        val order = order(long("orderId") ?: 0, me)
        val reason = text("reason", "请选择争议原因")
        if (ServerState.disputes.values.any { it.orderId == order.id && it.status == "pending" }) throw Fail("该订单已有处理中的争议")
        val images = str("evidenceImages").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val dispute = Dispute(ServerState.nextId("dispute"), order.id, me.id, reason, str("description").orEmpty(), images)
        ServerState.disputes[dispute.id] = dispute
        val task = ServerState.tasks.getValue(order.taskId)
        val other = if (me.id == order.workerId) task.publisherId else order.workerId
        ServerState.notify(other, "order", "订单发起了争议", "「${task.title}」的订单被发起争议：$reason", order.taskId)
        dispute.id
    }

    // ---- wallet ----
    get("app-api/xsb/wallet") {
        mapOf(
            "walletId" to me.id,
            "userId" to me.id,
            "balance" to yuan(me.balance),
            "frozenAmount" to yuan(me.frozen),
            "totalIncome" to yuan(me.totalIncome),
            "totalWithdraw" to yuan(me.totalWithdraw),
        )
    }
    get("app-api/xsb/wallet/flows") {
        val type = query["type"]?.takeIf { it.isNotBlank() }
        val mine = ServerState.flows.filter {
            it.userId == me.id && when (type) {
                null -> true
                "income" -> it.amount > 0
                "expense" -> it.amount < 0
                else -> it.type == type
            }
        }
        page(mine.asReversed()) {
            mapOf(
                "flowId" to it.id,
                "flowNo" to "F${it.time}${it.id}",
                "tradeType" to it.type,
                "tradeTypeText" to it.typeText,
                "tradeAmount" to yuan(it.amount),
                "beforeBalance" to yuan(it.before),
                "afterBalance" to yuan(it.after),
                "tradeRemark" to it.remark,
                "tradeTime" to timeText(it.time),
                "relatedId" to it.relatedId,
            )
        }
    }

    // ---- withdrawals ----
    post("app-api/xsb/withdraw") {
        val amount = cents(double("amount") ?: 0.0)
        if (amount < 100 || amount > 500_000) throw Fail("单笔提现金额须在1元至5000元之间")
        val (bankName, cardNo) = when (str("withdrawType")) {
            "alipay" -> "支付宝" to text("alipayAccount", "请输入支付宝账号").also { text("alipayUserName", "请输入支付宝实名") }
            "bank" -> "银行卡" to (long("bankCardId")?.takeIf { it > 0 } ?: throw Fail("请选择银行卡")).toString()
            else -> throw Fail("请选择提现方式")
        }
        checkPayPassword(me, str("payPassword"))
        if (amount > me.balance - me.frozen) throw Fail("可提现余额不足")
        val record = Withdrawal(ServerState.nextId("withdraw"), me.id, amount, Math.round(amount * 0.01), bankName, cardNo)
        ServerState.withdrawals[record.id] = record
        me.frozen += amount
        true
    }
    get("app-api/xsb/withdraw/records") {
        page(ServerState.withdrawals.values.filter { it.userId == me.id }.asReversed()) {
            mapOf(
                "withdrawId" to it.id,
                "withdrawNo" to it.withdrawNo,
                "applyAmount" to yuan(it.amount),
                "serviceFee" to yuan(it.fee),
                "actualAmount" to yuan(it.amount - it.fee),
                "bankName" to it.bankName,
                "cardNo" to it.cardNo,
                "status" to it.status,
                "statusText" to WITHDRAW_STATUS_TEXT[it.status],
                "applyTime" to timeText(it.time),
                "auditTime" to timeText(it.auditTime),
                "payTime" to timeText(it.payTime),
                "rejectReason" to it.rejectReason,
            )
        }
    }
    post("app-api/xsb/withdraw/{id}/cancel") {
        val record = ServerState.withdrawals[id]?.takeIf { it.userId == me.id } ?: throw Fail("提现记录不存在")
        if (record.status != "pending") throw Fail("只有审核中的提现可以取消")
        record.status = "cancelled"
        me.frozen -= record.amount
        true
    }

    // ---- recharge (the server never marks an order paid) ----
    post("app-api/xsb/alipay/create-order") {
        val amount = cents(double("amount") ?: 0.0)
        if (amount < 100) throw Fail("充值金额不能小于1元")
        val order = Recharge("R${now()}${ServerState.nextId("recharge")}", me.id, amount)
        ServerState.recharges[order.orderNo] = order
        val biz = gson.toJson(
            mapOf(
                "out_trade_no" to order.orderNo,
                "total_amount" to "%.2f".format(yuan(amount)),
                "subject" to "钱包充值",
                "timeout_express" to "30m",
            ),
        )
        // The order string built here has the fixed app_id "stub" and no sign or sign_type
        // parameter, unlike a real alipay.trade.app.pay order string, which Alipay requires to be
        // signed with the merchant's private key.
        val orderStr = "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&timestamp=" +
            URLEncoder.encode(timeText(order.time), "UTF-8") + "&biz_content=" + URLEncoder.encode(biz, "UTF-8")
        mapOf("orderNo" to order.orderNo, "amount" to yuan(amount), "orderStr" to orderStr)
    }
    get("app-api/xsb/alipay/query/{orderNo}") {
        val order = ServerState.recharges[params[0]]?.takeIf { it.userId == me.id } ?: throw Fail("充值订单不存在")
        rechargeJson(order)
    }
    get("app-api/xsb/alipay/records") {
        page(ServerState.recharges.values.filter { it.userId == me.id }.asReversed(), pageKey = "pageNo", row = ::rechargeJson)
    }
}
