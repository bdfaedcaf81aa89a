/*
 * Single-field body carrying the avatar string under the key avatar.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

data class AvatarRequest(
    @SerializedName("avatar") val avatar: String
)
