/*
 * Keeps login state for the app: the token and phone go into EncryptedSharedPreferences, while
 * user id, username, nickname and avatar go into the app's DataStore. Building the class creates
 * the encrypted store and runs a one-time move of any token and phone left in DataStore. The
 * exposed flows are driven by DataStore emissions even when their value comes from the encrypted
 * store. saveAuth and clearAuth also push the token into RetrofitClient.
 */
package com.lanlarex.data.local

import android.content.Context
import android.content.SharedPreferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.lanlarex.data.api.RetrofitClient
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class TokenManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    // 延迟初始化 EncryptedSharedPreferences
    private val encryptedPrefs: SharedPreferences by lazy {
        // The AES256_GCM master key is built on first access to encryptedPrefs. Names in this
        // store are encrypted with AES256_SIV and values with AES256_GCM.
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        EncryptedSharedPreferences.create(
            context,
            ENCRYPTED_PREFS_NAME,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * encryptedPrefs is declared above this block, so the lazy store is created here, during
     * construction, rather than on first read.
     */
    init {
        // 数据迁移：从 DataStore 迁移敏感数据到 EncryptedSharedPreferences
        migrateSensitiveDataIfNeeded()
    }

    companion object {
        // 加密 SharedPreferences 的键
        private const val ENCRYPTED_PREFS_NAME = "encrypted_auth"
        private const val TOKEN_KEY = "token"
        private const val PHONE_KEY = "phone"
        
        // 迁移标记（EncryptedSharedPreferences 中）
        private const val MIGRATION_COMPLETED_KEY = "migration_completed"

        // 不敏感数据仍使用 DataStore
        private val USER_ID_KEY = longPreferencesKey("user_id")
        private val USERNAME_KEY = stringPreferencesKey("username")
        private val NICKNAME_KEY = stringPreferencesKey("nickname")
        private val AVATAR_KEY = stringPreferencesKey("avatar")
    }

    /**
     * The token is re-read from the encrypted store each time DataStore emits. A write that
     * touches only the encrypted store, such as updatePhone, does not by itself cause a new
     * emission.
     */
    val token: Flow<String?> = context.dataStore.data.map {
        encryptedPrefs.getString(TOKEN_KEY, null)
    }
    
    /**
     * 0L means no stored user id, and the string flows give "" when a key is unset.
     */
    val userId: Flow<Long> = context.dataStore.data.map { 
        it[USER_ID_KEY] ?: 0L 
    }
    
    val username: Flow<String> = context.dataStore.data.map { 
        it[USERNAME_KEY] ?: "" 
    }
    
    val phone: Flow<String> = context.dataStore.data.map {
        encryptedPrefs.getString(PHONE_KEY, "") ?: ""
    }

    val nickname: Flow<String> = context.dataStore.data.map {
        it[NICKNAME_KEY] ?: ""
    }

    val avatar: Flow<String> = context.dataStore.data.map {
        it[AVATAR_KEY] ?: ""
    }

    /**
     * A token that is null, "" or only whitespace counts as logged out.
     */
    val isLoggedIn: Flow<Boolean> = context.dataStore.data.map {
        !encryptedPrefs.getString(TOKEN_KEY, null).isNullOrBlank()
    }

    /**
     * 从 DataStore 迁移敏感数据到 EncryptedSharedPreferences
     * 仅执行一次，迁移完成后标记
     */
    private fun migrateSensitiveDataIfNeeded() {
        // The flag lives in the encrypted store, and clearAuth removes only the token and phone,
        // so logging out does not rerun the move.
        val alreadyMigrated = encryptedPrefs.getBoolean(MIGRATION_COMPLETED_KEY, false)
        if (!alreadyMigrated) {
            // 使用阻塞方式读取 DataStore，确保迁移完成
            kotlinx.coroutines.runBlocking {
                try {
                    // runBlocking holds the constructing thread until DataStore yields its first
                    // snapshot.
                    val preferences = context.dataStore.data.first()
                    
                    // 迁移 Token
                    val oldToken = preferences[stringPreferencesKey("token")]
                    // Blank values are skipped, so an existing encrypted token is not overwritten
                    // with empty text.
                    if (!oldToken.isNullOrBlank()) {
                        encryptedPrefs.edit().putString(TOKEN_KEY, oldToken).apply()
                    }
                    
                    // 迁移 Phone
                    val oldPhone = preferences[stringPreferencesKey("phone")]
                    if (!oldPhone.isNullOrBlank()) {
                        encryptedPrefs.edit().putString(PHONE_KEY, oldPhone).apply()
                    }
                    
                    // 删除 DataStore 中的敏感数据
                    context.dataStore.edit { 
                        // The old keys are deleted even when they held blank values.
                        it.remove(stringPreferencesKey("token"))
                        it.remove(stringPreferencesKey("phone"))
                    }
                    
                    // 标记迁移完成
                    encryptedPrefs.edit().putBoolean(MIGRATION_COMPLETED_KEY, true).apply()
                } catch (e: Exception) {
                    // On any failure the flag stays unset, so the move is tried again the next
                    // time this class is constructed.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Performs the same test as isLoggedIn, for callers outside coroutines.
     */
    fun isLoggedInSync(): Boolean {
        return !encryptedPrefs.getString(TOKEN_KEY, null).isNullOrBlank()
    }
    
    fun getTokenSync(): String? {
        return encryptedPrefs.getString(TOKEN_KEY, null)
    }

    /**
     * phone and username default to "", so leaving them out overwrites any stored value with empty
     * text.
     */
    suspend fun saveAuth(token: String, userId: Long, nickname: String, avatar: String, username: String = "", phone: String = "") {
        // 敏感数据保存到 EncryptedSharedPreferences
        encryptedPrefs.edit()
            .putString(TOKEN_KEY, token)
            .putString(PHONE_KEY, phone)
            .apply()
        
        // 不敏感数据保存到 DataStore
        context.dataStore.edit {
            it[USER_ID_KEY] = userId
            it[USERNAME_KEY] = username
            it[NICKNAME_KEY] = nickname
            it[AVATAR_KEY] = avatar
        }
        
        // Update RetrofitClient token immediately
        RetrofitClient.setToken(token)
    }

    /**
     * Changes neither RetrofitClient nor DataStore.
     */
    suspend fun updatePhone(phone: String) {
        encryptedPrefs.edit().putString(PHONE_KEY, phone).apply()
    }
    
    /**
     * it.clear() empties the whole DataStore, including keys not declared in this class.
     */
    suspend fun clearAuth() {
        // 清除 Retrofit 中的 Token
        RetrofitClient.setToken(null)
        
        // 清除 EncryptedSharedPreferences 中的敏感数据
        encryptedPrefs.edit()
            .remove(TOKEN_KEY)
            .remove(PHONE_KEY)
            .apply()
        
        // 清除 DataStore 中的不敏感数据
        context.dataStore.edit { it.clear() }
    }
}
