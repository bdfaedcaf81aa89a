// Stand-in for the app's backend (not the real server): accounts, SMS codes, profile, regions,
// credit, certification, notifications, help, app version, uploads and the one-tap login calls.
package stub.server

import java.util.UUID

private val PHONE = Regex("1\\d{10}")
private val PAY_PASSWORD = Regex("\\d{6}")
private val SMS_PURPOSES = setOf("login", "register", "reset", "reset_pay_password", "bind")

private fun phone(value: String?): String =
    value?.trim()?.takeIf { PHONE.matches(it) } ?: throw Fail("请输入正确的手机号")

private fun password(value: String?): String =
    value?.takeIf { it.length >= 6 } ?: throw Fail("密码长度不能少于6位")

private fun payPassword(value: String?): String =
    value?.takeIf { PAY_PASSWORD.matches(it) } ?: throw Fail("支付密码须为6位数字")

private fun phoneFree(phone: String) {
    if (ServerState.userByPhone(phone) != null) throw Fail("该手机号已被注册")
}

private fun loginResponse(user: User) = mapOf(
    "token" to ServerState.newSession(user),
    "userId" to user.id,
    "userInfo" to mapOf(
        "userId" to user.id,
        "username" to user.username,
        "nickname" to user.nickname,
        "avatar" to user.avatar,
        "phone" to user.phone,
    ),
)

private fun creditStatusText(score: Int) = when {
    score >= 90 -> "信用优秀，享有全部权限"
    score >= 80 -> "信用良好，可正常使用"
    score >= 70 -> "信用正常，注意维持"
    score >= 60 -> "信用待提升，无法发布任务"
    else -> "信用受限，请立即修复"
}

private fun profileComplete(user: User) =
    listOf(user.avatar, user.nickname, user.gender, user.city).all { it.isNotBlank() }

private fun improveDone(user: User, check: String) = when (check) {
    "real_cert" -> user.realCert.status == CERT_VERIFIED
    "enterprise_cert" -> user.enterpriseCert.status == CERT_VERIFIED
    "pay_password" -> user.payPassword != null
    "profile" -> profileComplete(user)
    "first_order" -> ServerState.orders.values.any { it.workerId == user.id && it.status == "approved" }
    else -> false
}

private fun improveActions(user: User) = ServerState.seed.improveActions.map {
    mapOf(
        "title" to it.title,
        "description" to it.description,
        "scoreDelta" to it.scoreDelta,
        "route" to it.route,
        "completed" to improveDone(user, it.check),
    )
}

internal fun creditSummary(user: User): Map<String, Any> {
    val total = ServerState.creditScore(user)
    fun part(vararg types: String) =
        (CREDIT_BASE + user.credit.filter { it.eventType in types }.sumOf { it.scoreDelta }).coerceIn(0, 100)
    return mapOf(
        "totalScore" to total,
        "workerScore" to part("order_completed", "abandon_task"),
        "publisherScore" to part("task_finished", "cancel_accepted"),
        "disputeScore" to part("dispute_lost"),
        "securityScore" to part("real_name_auth", "enterprise_auth"),
        "creditLevel" to ServerState.creditLevel(total),
        "creditStatus" to when {
            total >= 70 -> "normal"
            total >= 60 -> "warning"
            else -> "restricted"
        },
        "creditStatusText" to creditStatusText(total),
        "improveActions" to improveActions(user),
    )
}

private fun recoveryCompleted(task: RecoveryTask, last: Long?) =
    last != null && (task.cooldownHours == 0L || now() - last < task.cooldownHours * 3_600_000)

/** The conditions a recovery task checks before it restores any score. */
private fun checkRecovery(user: User, task: RecoveryTask) {
    val last = user.recoveryDone[task.id]
    if (recoveryCompleted(task, last)) throw Fail("该修复任务已完成，请稍后再试")
    when (task.id) {
        "profile_complete" -> if (!profileComplete(user)) throw Fail("请先补充头像、昵称、性别和城市")
        "complete_small_task" -> if (ServerState.orders.values.none {
                it.workerId == user.id && it.status == "approved" && (it.auditTime ?: 0) > (last ?: 0) &&
                    ServerState.tasks.getValue(it.taskId).rewardCents >= 500
            }
        ) throw Fail("请先完成一单赏金≥5元的任务")
        "seven_day_commitment" -> if (user.credit.any { it.scoreDelta < 0 && now() - it.time < 7 * 86_400_000L }) {
            throw Fail("近7天内有扣分记录，暂不能恢复")
        }
    }
}

internal fun profileJson(user: User): Map<String, Any?> {
    val score = ServerState.creditScore(user)
    return mapOf(
        "userId" to user.id,
        "username" to user.username,
        "nickname" to user.nickname,
        "avatar" to user.avatar,
        "phone" to user.phone,
        "email" to user.email,
        "city" to user.city,
        "gender" to user.gender,
        "sex" to user.sex,
        "balance" to yuan(user.balance),
        "creditScore" to score,
        "creditLevel" to ServerState.creditLevel(score),
        "creditStatusText" to creditStatusText(score),
        "publishedCount" to ServerState.tasks.values.count { it.publisherId == user.id && !it.deleted },
        "acceptedCount" to ServerState.orders.values.count { it.workerId == user.id },
        "realCertStatus" to user.realCert.status,
        "enterpriseCertStatus" to user.enterpriseCert.status,
        "provinceId" to user.provinceId,
        "cityId" to user.cityId,
        "hasPayPassword" to (user.payPassword != null),
    )
}

private fun regionJson(region: Region) = mapOf("id" to region.id, "name" to region.name, "parentId" to region.parentId)

private fun Call.upload(): String {
    val file = parts["file"] ?: throw Fail("请选择要上传的文件")
    if (file.bytes.isEmpty()) throw Fail("文件内容为空")
    val name = file.filename.orEmpty().replace(Regex("[^A-Za-z0-9._-]"), "_").ifBlank { "file" }
    val upload = Upload(ServerState.nextId("upload"), name, file.contentType, file.bytes)
    ServerState.uploads[upload.id] = upload
    return ServerState.fileUrl(upload)
}

private fun certJson(cert: Cert, prefix: String) = mapOf(
    "${prefix}CertStatus" to cert.status,
    "${prefix}CertTime" to timeText(cert.time),
    "${prefix}RejectReason" to cert.reason,
)

private fun submitCert(cert: Cert, kind: String, fields: Map<String, String>): Long {
    if (cert.status == CERT_PENDING) throw Fail("${kind}正在审核中，请耐心等待")
    if (cert.status == CERT_VERIFIED) throw Fail("已完成${kind}，无需重复提交")
    cert.id = ServerState.nextId("cert")
    cert.status = CERT_PENDING
    cert.time = now()
    cert.reason = null
    cert.fields = fields
    return cert.id
}

internal fun Routes.accountRoutes() {
    // ---- auth ----
    post("app-api/xsb/auth/login", auth = false) {
        val user = if (str("loginType") == "sms") {
            val phone = phone(str("phone") ?: str("username"))
            val user = ServerState.userByPhone(phone) ?: throw Fail("该手机号未注册，请先注册")
            ServerState.checkSms(phone, "login", str("smsCode"))
            user
        } else {
            val name = text("username", "请输入用户名")
            ServerState.users.values.firstOrNull { it.username == name || it.phone == name }
                ?.takeIf { it.password == str("password") }
                ?: throw Fail("用户名或密码错误")
        }
        loginResponse(user)
    }
    post("app-api/xsb/auth/register", auth = false) {
        val username = text("username", "请输入用户名")
        val phone = phone(str("phone"))
        val password = password(str("password"))
        if (ServerState.users.values.any { it.username == username }) throw Fail("该用户名已被使用")
        phoneFree(phone)
        if (ServerState.seed.registerSmsEnabled) ServerState.checkSms(phone, "register", str("smsCode"))
        val nickname = str("nickname")?.trim()?.takeIf { it.isNotEmpty() } ?: "用户${phone.takeLast(4)}"
        val user = User(ServerState.nextId("user"), username, password, phone, nickname)
        ServerState.users[user.id] = user
        ServerState.notify(user.id, "system", "欢迎加入", "注册成功，完成实名认证后即可接单", null)
        loginResponse(user)
    }
    post("app-api/xsb/auth/sms/send", auth = false) {
        val phone = phone(str("phone"))
        val purpose = str("type")?.takeIf { it in SMS_PURPOSES } ?: throw Fail("不支持的验证码类型")
        val registered = ServerState.userByPhone(phone) != null
        if (purpose in setOf("register", "bind") && registered) throw Fail("该手机号已被注册")
        if (purpose in setOf("login", "reset", "reset_pay_password") && !registered) throw Fail("该手机号未注册")
        ServerState.sendSms(phone, purpose)
        true
    }
    get("app-api/xsb/auth/register-config", auth = false) {
        mapOf("registerSmsEnabled" to ServerState.seed.registerSmsEnabled)
    }
    post("app-api/xsb/auth/bind-phone") {
        val phone = phone(str("phone"))
        phoneFree(phone)
        ServerState.checkSms(phone, "bind", str("smsCode"))
        me.phone = phone
        true
    }
    post("app-api/xsb/auth/reset-password", auth = false) {
        val phone = phone(str("phone"))
        val user = ServerState.userByPhone(phone) ?: throw Fail("该手机号未注册")
        val password = password(str("newPassword"))
        ServerState.checkSms(phone, "reset", str("smsCode"))
        user.password = password
        true
    }
    post("app-api/xsb/auth/logout") {
        ServerState.sessions.remove(token)
        true
    }
    post("app-api/xsb/auth/phone-change/old/send") {
        ServerState.sendSms(me.phone, "change_old")
        true
    }
    post("app-api/xsb/auth/phone-change/new/send") {
        val phone = phone(str("phone"))
        if (phone == me.phone) throw Fail("新手机号不能与原手机号相同")
        phoneFree(phone)
        ServerState.sendSms(phone, "change_new")
        true
    }
    post("app-api/xsb/auth/phone-change/confirm") {
        val phone = phone(str("phone"))
        if (phone == me.phone) throw Fail("新手机号不能与原手机号相同")
        phoneFree(phone)
        ServerState.checkSms(me.phone, "change_old", str("oldCode"))
        ServerState.checkSms(phone, "change_new", str("newCode"))
        me.phone = phone
        ServerState.notify(me.id, "system", "手机号已更换", "你的账号已绑定新手机号 ${phone.take(3)}****${phone.takeLast(4)}", null)
        true
    }
    get("app-api/xsb/auth/fusion/auth-token", auth = false) { UUID.randomUUID().toString() }
    post("app-api/xsb/auth/fusion/one-click-login", auth = false) {
        text("verifyToken", "缺少一键登录凭证")
        // No carrier gateway stands behind this server, so no verify token is ever known here.
        throw Fail("一键登录验证失败：无法识别本机号码凭证，请使用其他登录方式")
    }

    // ---- user ----
    get("app-api/xsb/user/profile") { profileJson(me) }
    put("app-api/xsb/user/profile") {
        str("nickname")?.let { me.nickname = it.trim().ifEmpty { throw Fail("昵称不能为空") } }
        str("avatar")?.let { me.avatar = it.trim() }
        str("email")?.let { me.email = it.trim() }
        str("city")?.let { me.city = it.trim() }
        str("gender")?.let { me.gender = it.trim() }
        long("sex")?.let { me.sex = it.toInt() }
        true
    }
    put("app-api/xsb/user/location") {
        val province = queryLong("provinceId")?.let { ServerState.regions[it] }?.takeIf { it.type == 2 }
            ?: throw Fail("省份不存在")
        val cityId = queryLong("cityId")?.takeIf { it != 0L }
        if (cityId != null && ServerState.regions[cityId]?.parentId != province.id) throw Fail("城市不属于所选省份")
        me.provinceId = province.id
        me.cityId = cityId
        true
    }
    post("app-api/xsb/user/avatar") {
        val avatar = text("avatar", "头像地址不能为空")
        me.avatar = if (avatar.startsWith("http")) avatar else ServerState.baseUrl + avatar.trimStart('/')
        me.avatar
    }
    put("app-api/xsb/user/password") {
        if (str("oldPassword") != me.password) throw Fail("原密码错误")
        me.password = password(str("newPassword"))
        true
    }
    get("app-api/xsb/user/pay-password/check") { me.payPassword != null }
    post("app-api/xsb/user/pay-password") {
        if (me.payPassword != null) throw Fail("已设置支付密码，请使用修改支付密码")
        me.payPassword = payPassword(str("payPassword"))
        true
    }
    put("app-api/xsb/user/pay-password") {
        if (me.payPassword == null) throw Fail("尚未设置支付密码")
        if (str("oldPayPassword") != me.payPassword) throw Fail("原支付密码错误")
        me.payPassword = payPassword(str("newPayPassword"))
        true
    }
    post("app-api/xsb/user/pay-password/reset") {
        val phone = phone(str("phone"))
        if (phone != me.phone) throw Fail("手机号与当前账号不符")
        val newPassword = payPassword(str("newPayPassword"))
        ServerState.checkSms(phone, "reset_pay_password", str("smsCode"))
        me.payPassword = newPassword
        true
    }

    // ---- regions ----
    get("app-api/xsb/region/provinces", auth = false) {
        ServerState.regions.values.filter { it.type == 2 }.map(::regionJson)
    }
    get("app-api/xsb/region/children", auth = false) {
        val parentId = queryLong("parentId") ?: throw Fail("缺少parentId")
        ServerState.regions.values.filter { it.parentId == parentId }.map(::regionJson)
    }

    // ---- credit ----
    get("app-api/xsb/credit/summary") { creditSummary(me) }
    get("app-api/xsb/credit/events") {
        me.credit.asReversed().take(queryInt("limit", 20)).map {
            mapOf(
                "eventType" to it.eventType,
                "bizType" to it.bizType,
                "bizId" to it.bizId,
                "scoreDelta" to it.scoreDelta,
                "reason" to it.reason,
                "beforeScore" to it.beforeScore,
                "afterScore" to it.afterScore,
                "createTime" to timeText(it.time),
            )
        }
    }
    post("app-api/xsb/credit/action") {
        // Only the event types the platform knows count, each with its own score and, for the two
        // certification awards, at most once.
        val eventType = text("eventType", "缺少信用事件类型")
        val delta = CREDIT_ACTIONS[eventType] ?: throw Fail("不支持的信用事件类型")
        val once = eventType in setOf("real_name_auth", "enterprise_auth") && me.credit.any { it.eventType == eventType }
        if (!once) ServerState.addCredit(me, eventType, delta, long("bizId") ?: 0, str("reason").orEmpty())
        creditSummary(me)
    }
    get("app-api/xsb/credit/improve") { improveActions(me) }
    get("app-api/xsb/credit/recovery/tasks") {
        ServerState.seed.recoveryTasks.map {
            val last = me.recoveryDone[it.id]
            mapOf(
                "id" to it.id,
                "title" to it.title,
                "description" to it.description,
                "scoreRestore" to it.scoreRestore,
                "cooldownHours" to it.cooldownHours,
                "route" to it.route,
                "completed" to recoveryCompleted(it, last),
                "lastCompletedAt" to (last ?: 0L),
            )
        }
    }
    post("app-api/xsb/credit/recovery/execute") {
        val task = ServerState.seed.recoveryTasks.firstOrNull { it.id == str("taskId") } ?: throw Fail("修复任务不存在")
        checkRecovery(me, task)
        me.recoveryDone[task.id] = now()
        ServerState.addCredit(me, "credit_recovery", task.scoreRestore, 0, task.title)
        creditSummary(me)
    }

    // ---- certification ----
    get("app-api/xsb/cert/status") { certJson(me.realCert, "real") + certJson(me.enterpriseCert, "enterprise") }
    post("app-api/xsb/cert/real") {
        val fields = mapOf(
            "realName" to text("realName", "请输入真实姓名"),
            "idCard" to text("idCard", "请输入身份证号").also { if (it.length != 18) throw Fail("身份证号格式不正确") },
            "frontUrl" to text("frontUrl", "请上传身份证人像面"),
            "backUrl" to text("backUrl", "请上传身份证国徽面"),
        )
        submitCert(me.realCert, "实名认证", fields)
    }
    post("app-api/xsb/cert/enterprise") {
        val fields = mapOf(
            "enterpriseName" to text("enterpriseName", "请输入企业名称"),
            "creditCode" to text("creditCode", "请输入统一社会信用代码").also { if (it.length != 18) throw Fail("统一社会信用代码格式不正确") },
            "licenseUrl" to text("licenseUrl", "请上传营业执照"),
            "contactName" to text("contactName", "请输入联系人"),
            "contactPhone" to phone(str("contactPhone")),
        )
        submitCert(me.enterpriseCert, "企业认证", fields)
    }

    // ---- notifications ----
    get("app-api/xsb/notifications") {
        val type = query["type"]?.takeIf { it.isNotBlank() }
        val mine = ServerState.notices.filter { it.userId == me.id && (type == null || it.type == type) }.asReversed()
        page(mine) {
            mapOf(
                "id" to it.id,
                "type" to it.type,
                "title" to it.title,
                "content" to it.content,
                "isRead" to it.read,
                "relatedId" to it.relatedId,
                "createTime" to timeText(it.time),
            )
        }
    }
    get("app-api/xsb/notifications/unread-count") { ServerState.notices.count { it.userId == me.id && !it.read } }
    post("app-api/xsb/notifications/read-all") {
        ServerState.notices.filter { it.userId == me.id }.forEach { it.read = true }
        true
    }
    post("app-api/xsb/notifications/{id}/read") {
        val notice = ServerState.notices.firstOrNull { it.id == id && it.userId == me.id } ?: throw Fail("通知不存在")
        notice.read = true
        true
    }

    // ---- help, version, files ----
    get("app-api/xsb/help", auth = false) { ServerState.seed.help }
    get("app-api/xsb/app-version/latest", auth = false) { ServerState.latestVersion }
    post("app-api/xsb/files/upload") { upload() }
    post("app-api/infra/file/upload") { upload() }
    get("app-api/infra/file/{id}/{name}", auth = false) {
        val upload = ServerState.uploads[id] ?: throw Fail(404, "文件不存在")
        FileBody(upload.contentType, upload.bytes)
    }
}

/** Score changes of the credit events a client may report through credit/action. */
private val CREDIT_ACTIONS = mapOf(
    "real_name_auth" to 5,
    "enterprise_auth" to 5,
    "order_completed" to 1,
    "task_finished" to 1,
    "cancel_accepted" to -5,
    "abandon_task" to -3,
    "credit_recovery" to 0,
)
