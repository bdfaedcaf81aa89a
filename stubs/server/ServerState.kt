// Stand-in for the app's backend (not the real server): the in-memory state of stub.server, its
// rules for money, credit, notifications and SMS codes, and the platform's own steps that the app
// does not offer (certification review, withdrawal review, task-cancel review, dispute settlement,
// a new app release). Tests and runs call these directly; see README.md.
package stub.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.random.Random

/** Money is kept in cents; the API shows yuan. */
internal fun yuan(cents: Long): Double = cents / 100.0
internal fun cents(yuan: Double): Long = Math.round(yuan * 100)

internal fun timeText(millis: Long?): String? =
    millis?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(it)) }

internal fun now(): Long = System.currentTimeMillis()

/** What the publisher pays per approved order: the reward plus the 5 % service fee. */
internal fun unitCents(rewardCents: Long): Long = Math.round(rewardCents * 1.05)

class User(val id: Long, var username: String, var password: String, var phone: String, var nickname: String) {
    var avatar = ""
    var email = ""
    var city = ""
    var gender = ""
    var sex: Int? = null
    var provinceId: Long? = null
    var cityId: Long? = null
    var payPassword: String? = null
    val realCert = Cert()
    val enterpriseCert = Cert()
    var balance = 0L
    var frozen = 0L
    var totalIncome = 0L
    var totalWithdraw = 0L
    val credit = mutableListOf<CreditEvent>()
    val recoveryDone = mutableMapOf<String, Long>()
    val displayName get() = nickname.ifBlank { username }
}

class Cert {
    var id = 0L
    var status = CERT_NONE
    var time: Long? = null
    var reason: String? = null
    var fields: Map<String, String> = emptyMap()
}

class SmsMessage(val phone: String, val purpose: String, val code: String, val sentAt: Long) {
    var used = false
}

class CreditEvent(
    val eventType: String, val bizType: String, val bizId: Long, val scoreDelta: Int, val reason: String,
    val beforeScore: Int, val afterScore: Int, val time: Long,
)

class Notice(val id: Long, val userId: Long, val type: String, val title: String, val content: String, val relatedId: Long?) {
    val time = now()
    var read = false
}

class WalletFlow(
    val id: Long, val userId: Long, val type: String, val typeText: String, val amount: Long,
    val before: Long, val after: Long, val remark: String, val relatedId: Long?,
) {
    val time = now()
}

class TaskType(val typeId: Long, val typeCode: String, val typeName: String, val icon: String, val sort: Int)

class Task(
    val id: Long, val publisherId: Long, val type: TaskType, val title: String, val description: String,
    val requirement: String, val rewardCents: Long, val needCount: Int, val deadline: String, val deadlineAt: Long,
    val sampleImages: List<String>, val urgent: Boolean, val provinceId: Long?, val cityId: Long?,
    val districtId: Long?, val forbidSameProvince: Boolean,
) {
    val createdAt = now()
    var status = "active"
    var deleted = false
    val unitCents = unitCents(rewardCents)
    var frozenCents = unitCents * needCount
}

class Order(val id: Long, val taskId: Long, val workerId: Long) {
    val orderNo = "O" + now() + id
    val acceptTime = now()
    var status = "accepted"
    var submitText: String? = null
    var submitImages: List<String> = emptyList()
    var submitLink: String? = null
    var submitTime: Long? = null
    var auditTime: Long? = null
    var rejectReason: String? = null
    var rejectedCount = 0
}

class Dispute(
    val id: Long, val orderId: Long, val userId: Long, val reason: String, val description: String,
    val evidenceImages: List<String>,
) {
    val time = now()
    var status = "pending"
    var result: String? = null
    var resultTime: Long? = null
}

class Withdrawal(val id: Long, val userId: Long, val amount: Long, val fee: Long, val bankName: String, val cardNo: String) {
    val withdrawNo = "W" + now() + id
    val time = now()
    var status = "pending"
    var auditTime: Long? = null
    var payTime: Long? = null
    var rejectReason: String? = null
}

/** A recharge order; only code among the tests may set it paid (the server never does). */
class Recharge(val orderNo: String, val userId: Long, val amount: Long) {
    val time = now()
    var status = "pending"
    var payTime: Long? = null
}

class Upload(val id: Long, val name: String, val contentType: String, val bytes: ByteArray)

class Region(val id: Long, val name: String, val type: Int, val parentId: Long)

class RecoveryTask(
    val id: String, val title: String, val description: String, val scoreRestore: Int, val cooldownHours: Long,
    val route: String,
)

class ImproveAction(val title: String, val description: String, val scoreDelta: Int, val route: String, val check: String)

class Seed(
    val registerSmsEnabled: Boolean, val help: JsonObject, val latestVersion: JsonObject,
    val taskTypes: List<TaskType>, val recoveryTasks: List<RecoveryTask>, val improveActions: List<ImproveAction>,
)

/** Thrown by a handler: the reply is HTTP 200 with this code and message. */
class Fail(val code: Int, message: String) : RuntimeException(message) {
    constructor(message: String) : this(400, message)
}

const val CERT_NONE = "未认证"
const val CERT_PENDING = "审核中"
const val CERT_VERIFIED = "已认证"
const val CERT_REJECTED = "认证失败"
const val CREDIT_BASE = 80
const val SMS_TTL_MS = 5 * 60 * 1000L
const val RECHARGE_TTL_MS = 30 * 60 * 1000L

/** Order states that hold a place in a task; the others are "cancelled". */
internal val HOLDING = setOf("accepted", "submitted", "rejected", "approved")
internal val IN_PROGRESS = setOf("accepted", "submitted", "rejected")

/**
 * All the server's data. Every HTTP call runs while holding this object's lock; tests that touch it
 * directly should do the same (synchronized(ServerState) { ... }).
 */
object ServerState {
    val seed: Seed = Gson().fromJson(
        (ServerState::class.java.getResourceAsStream("/seed.json") ?: File("stubs/server/seed.json").inputStream())
            .reader(Charsets.UTF_8).use { it.readText() },
        Seed::class.java,
    )
    val regions: Map<Long, Region> = File("src/main/res/raw/area.csv").readLines(Charsets.UTF_8).drop(1)
        .filter { it.isNotBlank() }
        .map { it.split(',') }
        .associate { (id, name, type, parent) -> id.toLong() to Region(id.toLong(), name, type.toInt(), parent.toLong()) }
    var latestVersion: JsonObject = seed.latestVersion
    var baseUrl = ""

    val users = linkedMapOf<Long, User>()
    val sessions = mutableMapOf<String, Long>()
    val smsOutbox = mutableListOf<SmsMessage>()
    val notices = mutableListOf<Notice>()
    val flows = mutableListOf<WalletFlow>()
    val tasks = linkedMapOf<Long, Task>()
    val orders = linkedMapOf<Long, Order>()
    val disputes = linkedMapOf<Long, Dispute>()
    val withdrawals = linkedMapOf<Long, Withdrawal>()
    val recharges = linkedMapOf<String, Recharge>()
    val uploads = mutableMapOf<Long, Upload>()
    private val sequences = mutableMapOf<String, Long>()

    internal fun nextId(kind: String): Long = (sequences.getOrDefault(kind, 0L) + 1).also { sequences[kind] = it }

    fun userByToken(token: String?): User? = token?.let { sessions[it] }?.let { users[it] }

    fun userByPhone(phone: String): User? = users.values.firstOrNull { it.phone == phone }

    internal fun newSession(user: User): String = UUID.randomUUID().toString().replace("-", "").also { sessions[it] = user.id }

    // ---- SMS: the stand-in is the gateway too ----

    internal fun sendSms(phone: String, purpose: String) {
        val message = SmsMessage(phone, purpose, "%06d".format(Random.nextInt(1_000_000)), now())
        smsOutbox += message
        println("[stub-server] SMS to $phone ($purpose): ${message.code}")
    }

    /** The latest code sent to this phone for this purpose if it is still good, or null. */
    fun lastSmsCode(phone: String, purpose: String): String? =
        smsOutbox.lastOrNull { it.phone == phone && it.purpose == purpose }
            ?.takeIf { !it.used && now() - it.sentAt < SMS_TTL_MS }?.code

    /** Only the latest code counts, and only once. */
    internal fun checkSms(phone: String, purpose: String, code: String?) {
        val message = smsOutbox.lastOrNull { it.phone == phone && it.purpose == purpose }
        if (code.isNullOrBlank()) throw Fail("请输入验证码")
        if (message == null || message.used || now() - message.sentAt >= SMS_TTL_MS) throw Fail("验证码已失效，请重新获取")
        if (message.code != code.trim()) throw Fail("验证码错误")
        message.used = true
    }

    // ---- notifications and credit ----

    internal fun notify(userId: Long, type: String, title: String, content: String, relatedId: Long?) {
        notices += Notice(nextId("notice"), userId, type, title, content, relatedId)
    }

    fun creditScore(user: User): Int = user.credit.lastOrNull()?.afterScore ?: CREDIT_BASE

    internal fun addCredit(user: User, eventType: String, delta: Int, bizId: Long, reason: String) {
        val before = creditScore(user)
        user.credit += CreditEvent(eventType, eventType, bizId, delta, reason, before, (before + delta).coerceIn(0, 100), now())
    }

    internal fun creditLevel(score: Int) = when {
        score >= 90 -> "优秀"
        score >= 80 -> "良好"
        score >= 70 -> "正常"
        score >= 60 -> "待提升"
        else -> "受限"
    }

    // ---- wallet ----

    internal fun walletChange(user: User, amount: Long, type: String, typeText: String, remark: String, relatedId: Long?) {
        val before = user.balance
        user.balance += amount
        flows += WalletFlow(nextId("flow"), user.id, type, typeText, amount, before, user.balance, remark, relatedId)
    }

    /** Credits a recharge order to its owner's wallet once code among the tests has set it paid. */
    fun creditRecharge(order: Recharge) {
        if (order.status != "paid") throw Fail("充值订单未支付")
        val user = users.getValue(order.userId)
        walletChange(user, order.amount, "recharge", "充值", "支付宝充值 ${order.orderNo}", null)
        notify(user.id, "wallet", "充值到账", "充值 ¥${yuan(order.amount)} 已到账", null)
    }

    // ---- tasks ----

    internal fun ordersOf(task: Task) = orders.values.filter { it.taskId == task.id }

    internal fun finishedCount(task: Task) = ordersOf(task).count { it.status == "approved" }

    internal fun remainingCount(task: Task) = task.needCount - ordersOf(task).count { it.status in HOLDING }

    /**
     * Gives back to the publisher the frozen money that the task can no longer pay out: an open
     * task keeps enough for every place not yet paid, an ended one only for orders still running.
     */
    internal fun releaseFrozen(task: Task) {
        val unpaid = if (task.status == "active" || task.status == "cancelling") {
            task.needCount - finishedCount(task)
        } else {
            ordersOf(task).count { it.status in IN_PROGRESS }
        }
        val excess = task.frozenCents - unpaid * task.unitCents
        if (excess > 0) {
            task.frozenCents -= excess
            users.getValue(task.publisherId).frozen -= excess
        }
    }

    /** Called before each request: tasks past their deadline expire, unpaid recharges close. */
    internal fun sweep() {
        tasks.values.filter { it.status == "active" && it.deadlineAt < now() }.forEach {
            it.status = "expired"
            releaseFrozen(it)
        }
        recharges.values.filter { it.status == "pending" && now() - it.time > RECHARGE_TTL_MS }.forEach { it.status = "closed" }
    }

    internal fun cancelOrder(order: Order, byWorker: Boolean) {
        val task = tasks.getValue(order.taskId)
        order.status = "cancelled"
        if (byWorker) {
            addCredit(users.getValue(order.workerId), "abandon_task", -3, order.id, "放弃任务：${task.title}")
            notify(task.publisherId, "order_cancelled", "接单已取消", "「${task.title}」的一位接单者放弃了任务", order.id)
        } else {
            notify(order.workerId, "order_cancelled", "订单已取消", "任务「${task.title}」已被发布者取消", order.id)
        }
        releaseFrozen(task)
    }

    // ---- the platform's own steps ----

    /** Reviews the user's pending real-name (or enterprise) certification. */
    fun reviewCertification(userId: Long, enterprise: Boolean, approved: Boolean, reason: String? = null) {
        val user = users[userId] ?: throw Fail("用户不存在")
        val cert = if (enterprise) user.enterpriseCert else user.realCert
        if (cert.status != CERT_PENDING) throw Fail("没有待审核的认证")
        cert.status = if (approved) CERT_VERIFIED else CERT_REJECTED
        cert.time = now()
        cert.reason = if (approved) null else reason.orEmpty().ifBlank { "资料不符合要求" }
        val kind = if (enterprise) "企业认证" else "实名认证"
        if (approved) {
            val event = if (enterprise) "enterprise_auth" else "real_name_auth"
            if (user.credit.none { it.eventType == event }) addCredit(user, event, 5, cert.id, kind)
            notify(userId, "system", "${kind}已通过", "你的${kind}已审核通过", null)
        } else {
            notify(userId, "system", "${kind}未通过", "你的${kind}未通过：${cert.reason}", null)
        }
    }

    /** Approving pays the withdrawal out of the wallet; rejecting gives the frozen amount back. */
    fun reviewWithdrawal(withdrawId: Long, approved: Boolean, reason: String? = null) {
        val record = withdrawals[withdrawId] ?: throw Fail("提现记录不存在")
        if (record.status != "pending") throw Fail("该提现不在审核中")
        val user = users.getValue(record.userId)
        user.frozen -= record.amount
        record.auditTime = now()
        if (approved) {
            record.status = "paid"
            record.payTime = now()
            user.totalWithdraw += record.amount
            walletChange(user, -record.amount, "withdraw", "提现", "提现 ${record.withdrawNo}，手续费 ¥${yuan(record.fee)}", record.id)
            notify(user.id, "wallet", "提现已到账", "提现 ¥${yuan(record.amount - record.fee)} 已转入${record.bankName}", record.id)
        } else {
            record.status = "rejected"
            record.rejectReason = reason.orEmpty().ifBlank { "提现信息有误" }
            notify(user.id, "wallet", "提现被驳回", "提现被驳回：${record.rejectReason}，冻结金额已退回", record.id)
        }
    }

    /** Decides a publisher's request to cancel a task that still had orders running ("cancelling"). */
    fun reviewTaskCancel(taskId: Long, approved: Boolean) {
        val task = tasks[taskId] ?: throw Fail("任务不存在")
        if (task.status != "cancelling") throw Fail("该任务没有待审核的取消申请")
        if (approved) {
            task.status = "closed"
            ordersOf(task).filter { it.status in IN_PROGRESS }.forEach { cancelOrder(it, byWorker = false) }
            addCredit(users.getValue(task.publisherId), "cancel_accepted", -5, task.id, "取消已接单任务：${task.title}")
            notify(task.publisherId, "task", "任务已取消", "「${task.title}」的取消申请已通过，剩余赏金已退回", task.id)
        } else {
            task.status = if (task.deadlineAt < now()) "expired" else "active"
            notify(task.publisherId, "task", "取消申请未通过", "「${task.title}」的取消申请未通过，任务继续进行", task.id)
        }
        releaseFrozen(task)
    }

    /** Settles a dispute with the platform's decision; faultUserId, when given, loses dispute credit. */
    fun settleDispute(disputeId: Long, result: String, faultUserId: Long? = null) {
        val dispute = disputes[disputeId] ?: throw Fail("争议不存在")
        if (dispute.status != "pending") throw Fail("该争议已处理")
        dispute.status = "resolved"
        dispute.result = result
        dispute.resultTime = now()
        faultUserId?.let { users[it] }?.let { addCredit(it, "dispute_lost", -5, dispute.id, "争议判定责任方") }
        val order = orders.getValue(dispute.orderId)
        listOf(order.workerId, tasks.getValue(order.taskId).publisherId).forEach {
            notify(it, "order", "争议已处理", "处理结果：$result", order.taskId)
        }
    }

    /** Makes a newer app version the latest one; apk bytes, when given, are served at its downloadUrl. */
    fun releaseVersion(versionName: String, versionCode: Int, updateContent: String, forceUpdate: Boolean, apk: ByteArray = ByteArray(0)) {
        val upload = Upload(nextId("upload"), "app-$versionName.apk", "application/vnd.android.package-archive", apk)
        uploads[upload.id] = upload
        latestVersion = JsonObject().apply {
            addProperty("versionName", versionName)
            addProperty("versionCode", versionCode)
            addProperty("updateType", if (forceUpdate) "force" else "optional")
            addProperty("forceUpdate", forceUpdate)
            addProperty("downloadUrl", fileUrl(upload))
            addProperty("updateContent", updateContent)
        }
    }

    internal fun fileUrl(upload: Upload) = "${baseUrl}app-api/infra/file/${upload.id}/${upload.name}"
}
