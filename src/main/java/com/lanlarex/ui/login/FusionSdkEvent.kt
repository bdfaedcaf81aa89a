/*
 * Sealed set of results a token verification flow can report, with the token or a nullable error
 * code attached.
 */
package com.lanlarex.ui.login

sealed class FusionSdkEvent {
    data class VerifyToken(val token: String) : FusionSdkEvent()
    /**
     * The reply callback lets the receiver send a Boolean verdict back for this token.
     */
    data class HalfWayVerifyToken(val token: String, val reply: (Boolean) -> Unit) : FusionSdkEvent()
    data class VerifyFailed(val errorCode: String?) : FusionSdkEvent()
    data class SceneClosed(val errorCode: String?) : FusionSdkEvent()
    data class Interrupted(val errorCode: String?) : FusionSdkEvent()
}
