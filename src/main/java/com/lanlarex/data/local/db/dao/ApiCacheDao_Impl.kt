/*
 * Runs ApiCacheDao's four operations against api_cache. upsert uses one adapter, built in the
 * constructor, that pairs an INSERT with an UPDATE matched on cacheKey. The three queries each run
 * inside performSuspending, whose two flags mark the work as read-only or as a write in a
 * transaction. Reads map columns by name into ApiCacheEntity. Every prepared statement is closed
 * in a finally block, even when stepping or reading throws.
 */
package com.lanlarex.data.local.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.lanlarex.data.local.db.entity.ApiCacheEntity

import kotlin.reflect.KClass

/**
 * Data access for the api_cache table, keyed by cacheKey. Each query prepares its own statement
 * on a connection from this database, and nothing is cached between calls.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REMOVAL")
public class ApiCacheDao_Impl(
  __db: RoomDatabase,
) : ApiCacheDao {
  private val __db: RoomDatabase

  private val __upsertAdapterOfApiCacheEntity: EntityUpsertAdapter<ApiCacheEntity>
  init {
    this.__db = __db
    // The insert is tried first. If it hits the cacheKey primary key, the update is run instead,
    // so an existing key gets its json and updatedAtMillis replaced and no second row is added.
    this.__upsertAdapterOfApiCacheEntity = EntityUpsertAdapter<ApiCacheEntity>(object : EntityInsertAdapter<ApiCacheEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `api_cache` (`cacheKey`,`json`,`updatedAtMillis`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ApiCacheEntity) {
        statement.bindText(1, entity.cacheKey)
        statement.bindText(2, entity.json)
        statement.bindLong(3, entity.updatedAtMillis)
      }
    }, object : EntityDeleteOrUpdateAdapter<ApiCacheEntity>() {
      // cacheKey is set to its own value: the fourth placeholder finds the row, and the first
      // rewrites the same key.
      protected override fun createQuery(): String = "UPDATE `api_cache` SET `cacheKey` = ?,`json` = ?,`updatedAtMillis` = ? WHERE `cacheKey` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ApiCacheEntity) {
        statement.bindText(1, entity.cacheKey)
        statement.bindText(2, entity.json)
        statement.bindLong(3, entity.updatedAtMillis)
        statement.bindText(4, entity.cacheKey)
      }
    })
  }

  /**
   * The flags mark this as a write inside a transaction, so the insert and any fallback update
   * form one step.
   */
  public override suspend fun upsert(entity: ApiCacheEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfApiCacheEntity.upsert(_connection, entity)
  }

  public override suspend fun `get`(cacheKey: String): ApiCacheEntity? {
    val _sql: String = "SELECT * FROM api_cache WHERE cacheKey = ? LIMIT 1"
    // The flags mark this as read-only with no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, cacheKey)
        // Positions are looked up by name, so SELECT * still maps correctly if the column order
        // changes; a missing column throws.
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cacheKey")
        val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
        val _columnIndexOfUpdatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "updatedAtMillis")
        val _result: ApiCacheEntity?
        if (_stmt.step()) {
          val _tmpCacheKey: String
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpJson: String
          _tmpJson = _stmt.getText(_columnIndexOfJson)
          val _tmpUpdatedAtMillis: Long
          _tmpUpdatedAtMillis = _stmt.getLong(_columnIndexOfUpdatedAtMillis)
          _result = ApiCacheEntity(_tmpCacheKey,_tmpJson,_tmpUpdatedAtMillis)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getByPrefix(prefix: String): List<ApiCacheEntity> {
    // Example: prefix "task_" has length 5, so substr compares the first five characters of each
    // key and matches "task_12" but not "taskX12", which a LIKE pattern would have matched.
    val _sql: String = "SELECT * FROM api_cache WHERE substr(cacheKey, 1, length(?)) = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The prefix fills both placeholders: the length it sets and the text it is compared to.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, prefix)
        _argIndex = 2
        _stmt.bindText(_argIndex, prefix)
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cacheKey")
        val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
        val _columnIndexOfUpdatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "updatedAtMillis")
        val _result: MutableList<ApiCacheEntity> = mutableListOf()
        // Collects every matching row; when nothing matches, the result is an empty list, not
        // null.
        while (_stmt.step()) {
          val _item: ApiCacheEntity
          val _tmpCacheKey: String
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpJson: String
          _tmpJson = _stmt.getText(_columnIndexOfJson)
          val _tmpUpdatedAtMillis: Long
          _tmpUpdatedAtMillis = _stmt.getLong(_columnIndexOfUpdatedAtMillis)
          _item = ApiCacheEntity(_tmpCacheKey,_tmpJson,_tmpUpdatedAtMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteByPrefix(prefix: String): Int {
    val _sql: String = "DELETE FROM api_cache WHERE substr(cacheKey, 1, length(?)) = ?"
    // The delete runs as a write in a transaction.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, prefix)
        _argIndex = 2
        _stmt.bindText(_argIndex, prefix)
        _stmt.step()
        // Read from the connection right after the single step: for example 3 when three keys
        // share the prefix, and 0 when none do.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because no ApiCacheEntity column needs a type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
