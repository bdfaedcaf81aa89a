/*
 * Implements AppDatabase on Room's connection API. createOpenDelegate supplies the steps Room runs
 * when it opens a file. createInvalidationTracker registers both tables for change notification.
 * The two DAO getters each hand out one lazily built instance. The column lists in createAllTables
 * and onValidateSchema must agree with each other and with the entities, or even a file this class
 * just created fails validation.
 */
package com.lanlarex.data.local.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.lanlarex.data.local.db.dao.ApiCacheDao
import com.lanlarex.data.local.db.dao.ApiCacheDao_Impl
import com.lanlarex.data.local.db.dao.UserProfileDao
import com.lanlarex.data.local.db.dao.UserProfileDao_Impl

import kotlin.Lazy
import kotlin.reflect.KClass

/**
 * Room's implementation of AppDatabase (schema version 3). Opening a file creates both tables when
 * it is new, runs the migrations given to the builder when it is older, and then checks that every
 * table matches the entities column by column.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first userProfileDao call and reused afterwards; Kotlin's default lazy mode
   * builds it at most once even under concurrent first calls.
   */
  private val _userProfileDao: Lazy<UserProfileDao> = lazy {
    UserProfileDao_Impl(this)
  }

  private val _apiCacheDao: Lazy<ApiCacheDao> = lazy {
    ApiCacheDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The version and the two equal strings are compared against the file; createAllTables stores
    // the same string in room_master_table, so the two places must change together or a fresh file
    // fails the identity check.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3, "d055cdbdd721492a3da4053f228032eb", "d055cdbdd721492a3da4053f228032eb") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // userId is the only primary-key column, and provinceId and cityId are the only INTEGER
        // columns that allow null; these must match the expected columns in onValidateSchema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_profiles` (`userId` INTEGER NOT NULL, `username` TEXT, `nickname` TEXT, `avatar` TEXT, `phone` TEXT, `email` TEXT, `city` TEXT, `gender` TEXT, `balance` REAL NOT NULL, `points` INTEGER NOT NULL, `creditScore` INTEGER NOT NULL, `creditLevel` TEXT, `creditStatusText` TEXT, `publishedCount` INTEGER NOT NULL, `acceptedCount` INTEGER NOT NULL, `realCertStatus` TEXT, `enterpriseCertStatus` TEXT, `provinceId` INTEGER, `cityId` INTEGER, `updatedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`userId`))")
        // Because cacheKey is the primary key, ApiCacheDao_Impl's upsert can fall back to updating
        // the row that already holds a key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `api_cache` (`cacheKey` TEXT NOT NULL, `json` TEXT NOT NULL, `updatedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`cacheKey`))")
        // IF NOT EXISTS and INSERT OR REPLACE let this run again without error: the master table
        // keeps a single row with a fixed id, and its hash is overwritten rather than duplicated.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd055cdbdd721492a3da4053f228032eb')")
      }

      // room_master_table is left in place; a later createAllTables rewrites its one row through
      // INSERT OR REPLACE.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `user_profiles`")
        connection.execSQL("DROP TABLE IF EXISTS `api_cache`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Needed on every open so that writes to user_profiles and api_cache reach observers;
        // without it, Flow queries such as UserProfileDao.observeByUserId would not emit again
        // after a write.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Runs before the builder's migrations, so migration SQL does not run with Room's FTS sync
        // triggers attached.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo for each table from fixed column lists and compares it with
      // what read finds in the file. The first mismatch returns false with both layouts in the
      // message, so api_cache is not checked when user_profiles already differs.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsUserProfiles: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The third argument is NOT NULL and the fourth is the column's position in the primary
        // key: 1 for userId, 0 for every other column.
        _columnsUserProfiles.put("userId", TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfiles.put("username", TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfiles.put("nickname", TableInfo.Column("nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfiles.put("avatar", TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfiles.put("phone", TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfiles.put("email", TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfiles.put("city", TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfiles.put("gender", TableInfo.Column("gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // balance is expected as REAL NOT NULL; a migration that creates it without NOT NULL makes
        // this table unequal.
        _columnsUserProfiles.put("balance", TableInfo.Column("balance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfiles.put("points", TableInfo.Column("points", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfiles.put("creditScore", TableInfo.Column("creditScore", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfiles.put("creditLevel", TableInfo.Column("creditLevel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfiles.put("creditStatusText", TableInfo.Column("creditStatusText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfiles.put("publishedCount", TableInfo.Column("publishedCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfiles.put("acceptedCount", TableInfo.Column("acceptedCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfiles.put("realCertStatus", TableInfo.Column("realCertStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfiles.put("enterpriseCertStatus", TableInfo.Column("enterpriseCertStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // provinceId and cityId are expected as nullable INTEGER, so the migration that adds them
        // has to add them as plain nullable columns.
        _columnsUserProfiles.put("provinceId", TableInfo.Column("provinceId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfiles.put("cityId", TableInfo.Column("cityId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfiles.put("updatedAtMillis", TableInfo.Column("updatedAtMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserProfiles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUserProfiles: MutableSet<TableInfo.Index> = mutableSetOf()
        // No foreign keys or indices are expected, so an index created by a migration but not
        // declared on the entity also makes the tables unequal.
        val _infoUserProfiles: TableInfo = TableInfo("user_profiles", _columnsUserProfiles, _foreignKeysUserProfiles, _indicesUserProfiles)
        val _existingUserProfiles: TableInfo = read(connection, "user_profiles")
        if (!_infoUserProfiles.equals(_existingUserProfiles)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user_profiles(com.lanlarex.data.local.db.entity.UserProfileEntity).
              | Expected:
              |""".trimMargin() + _infoUserProfiles + """
              |
              | Found:
              |""".trimMargin() + _existingUserProfiles)
        }
        // Three columns, all NOT NULL, with cacheKey at primary-key position 1.
        val _columnsApiCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsApiCache.put("cacheKey", TableInfo.Column("cacheKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCache.put("json", TableInfo.Column("json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCache.put("updatedAtMillis", TableInfo.Column("updatedAtMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysApiCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesApiCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoApiCache: TableInfo = TableInfo("api_cache", _columnsApiCache, _foreignKeysApiCache, _indicesApiCache)
        val _existingApiCache: TableInfo = read(connection, "api_cache")
        if (!_infoApiCache.equals(_existingApiCache)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |api_cache(com.lanlarex.data.local.db.entity.ApiCacheEntity).
              | Expected:
              |""".trimMargin() + _infoApiCache + """
              |
              | Found:
              |""".trimMargin() + _existingApiCache)
        }
        // Reached only when both tables match, which lets the open go on.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * No shadow tables or views are mapped, so change tracking covers just the two named tables.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_profiles", "api_cache")
  }

  public override fun clearAllTables() {
    // Empties both tables without dropping them; false requests no foreign-key handling, and
    // neither table declares a foreign key.
    super.performClear(false, "user_profiles", "api_cache")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports as required.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(UserProfileDao::class, UserProfileDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ApiCacheDao::class, ApiCacheDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Empty because no auto-migration is declared; every version step depends on the migrations
   * given to the builder.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the same instance on every call after the first.
   */
  public override fun userProfileDao(): UserProfileDao = _userProfileDao.value

  public override fun apiCacheDao(): ApiCacheDao = _apiCacheDao.value
}
