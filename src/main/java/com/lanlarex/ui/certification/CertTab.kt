package com.lanlarex.ui.certification

/**
 * 认证 Tab 类型
 */
internal enum class CertTab {
    /**
     * Declaration order sets ordinal: Personal is 0, Enterprise is 1.
     */
    Personal,
    Enterprise
}
