/*
 * Zero-argument callback that asks the view model to transfer the chat to a human.
 */
package com.lanlarex.ui.common

internal class TransferToHuman(
    private val receiver: CustomerServiceViewModel
) : () -> Unit {
    override fun invoke() = receiver.transferToHuman()
}
