package com.lanlarex.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The app's one Preferences DataStore (non-sensitive login data: user id, names, avatar). */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "user_prefs")
