package com.lanlarex.ui.login

/**
 * 初始化状态
 */
enum class FusionInitState {
    /** 未配置 */
    UNCONFIGURED,

    /** 等待初始化 */
    IDLE,

    /** 初始化中 */
    INITIALIZING,

    /** 初始化完成 */
    READY,

    /** 初始化失败 */
    FAILED
}
