/*
 * Holds version data parsed by Gson; every field is non-null and has no default, unlike some other
 * models here.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

data class AppVersion(
    @SerializedName("versionName") val versionName: String,
    @SerializedName("versionCode") val versionCode: Int,
    @SerializedName("updateType") val updateType: String,
    @SerializedName("forceUpdate") val forceUpdate: Boolean,
    @SerializedName("downloadUrl") val downloadUrl: String,
    @SerializedName("updateContent") val updateContent: String
)
