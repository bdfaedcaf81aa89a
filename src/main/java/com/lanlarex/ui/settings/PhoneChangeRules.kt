/*
 * Pure rules for changing the bound phone number. They check the format of the phone and the
 * verification code, decide whether the send and confirm buttons are enabled, and validate
 * requests by returning the first failure message in a fixed order, or null. canConfirm tests the
 * same conditions as validateConfirm, plus the submitting flag. So whenever canConfirm is true,
 * validateConfirm returns null.
 */
package com.lanlarex.ui.settings

/**
 * 换绑手机号的纯真值规则，不依赖 Android 框架。
 */
object PhoneChangeRules {

    const val PHONE_LENGTH = 11
    const val CODE_LENGTH = 6
    const val COUNTDOWN_SECONDS = 60

    /**
     * Example: "13800138000" passes and "23800138000" fails the leading '1' test. The length check
     * short-circuits first, so first() never runs on an empty string.
     */
    fun isValidPhone(phone: String): Boolean =
        phone.length == PHONE_LENGTH && phone.first() == '1' && phone.all { it.isDigit() }

    /**
     * Char.isDigit also accepts non-ASCII Unicode digits, not only 0-9.
     */
    fun isValidCode(code: String): Boolean =
        code.length == CODE_LENGTH && code.all { it.isDigit() }

    /** 原手机号可发送：已绑定、非倒计时、非发送中 */
    fun canSendOldCode(
        currentPhone: String,
        countdown: Int,
        isSending: Boolean
    ): Boolean = currentPhone.isNotBlank() && countdown <= 0 && !isSending

    /** 新手机号可发送：原手机号已绑定 + 新手机号有效 + 与原手机号不同 + 非倒计时 + 非发送中 */
    fun canSendNewCode(
        currentPhone: String,
        newPhone: String,
        countdown: Int,
        isSending: Boolean
    ): Boolean = canSendOldCode(currentPhone, countdown, isSending)
        && isValidPhone(newPhone) && newPhone != currentPhone

    /** 确认换绑按钮：原手机号已绑定 + 新手机号有效 + 与原手机号不同 + 两个验证码有效 + 非提交中 */
    fun canConfirm(
        currentPhone: String,
        newPhone: String,
        oldCode: String,
        newCode: String,
        isSubmitting: Boolean
    ): Boolean = currentPhone.isNotBlank()
        && isValidPhone(newPhone)
        && newPhone != currentPhone
        && isValidCode(oldCode)
        && isValidCode(newCode)
        && !isSubmitting

    /**
     * 校验“获取新手机号验证码”请求。先判原手机号，再判新手机号，最后判是否与原手机号相同。
     * 返回首个明确失败原因；通过返回 null。
     */
    fun validateNewCodeRequest(currentPhone: String, newPhone: String): String? = when {
        // The blank-phone case is checked first, so an account with no bound phone always gets
        // this message whatever the new number is.
        currentPhone.isBlank() -> FIRST_BIND_UNAVAILABLE_MESSAGE
        !isValidPhone(newPhone) -> "请输入正确的手机号"
        newPhone == currentPhone -> "新手机号不能与原手机号相同"
        else -> null
    }

    /**
     * 校验“确认换绑”请求。顺序：原手机号 → 新手机号 → 相同判定 → 原验证码 → 新验证码。
     * 返回首个明确失败原因；全部通过返回 null。
     */
    fun validateConfirm(
        currentPhone: String,
        newPhone: String,
        oldCode: String,
        newCode: String
    ): String? = when {
        currentPhone.isBlank() -> FIRST_BIND_UNAVAILABLE_MESSAGE
        !isValidPhone(newPhone) -> "请输入正确的手机号"
        newPhone == currentPhone -> "新手机号不能与原手机号相同"
        // The message embeds CODE_LENGTH, so it reads "6 位" with the current constant.
        !isValidCode(oldCode) -> "请输入原手机号的 $CODE_LENGTH 位验证码"
        !isValidCode(newCode) -> "请输入新手机号的 $CODE_LENGTH 位验证码"
        else -> null
    }

    const val FIRST_BIND_UNAVAILABLE_MESSAGE =
        "当前账号未绑定手机号，首次绑定暂未开放，请联系客服处理。"

    const val MANUAL_RECOVERY_MESSAGE =
        "无法接收原手机号验证码时只能人工找回，该流程暂未开放，请联系客服处理。"
}
