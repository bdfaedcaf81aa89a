/*
 * Keeps one profile row per user in the user_profiles table on top of a RoomDatabase. The upsert
 * adapter built in init pairs an INSERT with an UPDATE keyed on userId. Both bind the entity's
 * twenty fields in the same column order, and upsert hands a profile to that adapter inside a
 * write transaction. Both lookups run the same single-row SELECT and map columns back to
 * UserProfileEntity by name: observeByUserId wraps it in a Flow that re-queries when user_profiles
 * changes, while getByUserId runs it once. deleteByUserId and clear run DELETE statements and
 * return how many rows the connection reports as changed.
 */
package com.lanlarex.data.local.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.lanlarex.data.local.db.entity.UserProfileEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REMOVAL")
public class UserProfileDao_Impl(
  __db: RoomDatabase,
) : UserProfileDao {
  /**
   * Database handed to every performSuspending and createFlow call. It supplies the connections,
   * and its table-change tracking drives re-emission of the observed Flow.
   */
  private val __db: RoomDatabase

  /**
   * Room's upsert adapter first runs the insert statement. When that fails on a unique or primary
   * key conflict, it runs the update statement with the same entity instead, so an existing
   * profile is overwritten rather than duplicated.
   */
  private val __upsertAdapterOfUserProfileEntity: EntityUpsertAdapter<UserProfileEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfUserProfileEntity = EntityUpsertAdapter<UserProfileEntity>(object : EntityInsertAdapter<UserProfileEntity>() {
      // A plain INSERT with no conflict clause, so a duplicate key raises a constraint error; the
      // upsert adapter depends on that error to switch to the update. The twenty columns listed
      // here must stay in the same order as bind indices 1 to 20 below.
      protected override fun createQuery(): String = "INSERT INTO `user_profiles` (`userId`,`username`,`nickname`,`avatar`,`phone`,`email`,`city`,`gender`,`balance`,`points`,`creditScore`,`creditLevel`,`creditStatusText`,`publishedCount`,`acceptedCount`,`realCertStatus`,`enterpriseCertStatus`,`provinceId`,`cityId`,`updatedAtMillis`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Fills the placeholders by position. Index 1 is userId, indices 2 to 8 are the nullable
      // text fields, and index 20 is updatedAtMillis. Adding or reordering a column means changing
      // the query string, this method and the update binder together.
      protected override fun bind(statement: SQLiteStatement, entity: UserProfileEntity) {
        statement.bindLong(1, entity.userId)
        val _tmpUsername: String? = entity.username
        // A null property is bound as SQL NULL rather than as text, so reads map it back to null
        // through the isNull checks.
        if (_tmpUsername == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpUsername)
        }
        val _tmpNickname: String? = entity.nickname
        if (_tmpNickname == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpNickname)
        }
        val _tmpAvatar: String? = entity.avatar
        if (_tmpAvatar == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAvatar)
        }
        val _tmpPhone: String? = entity.phone
        if (_tmpPhone == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpPhone)
        }
        val _tmpEmail: String? = entity.email
        if (_tmpEmail == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpEmail)
        }
        val _tmpCity: String? = entity.city
        if (_tmpCity == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpCity)
        }
        val _tmpGender: String? = entity.gender
        if (_tmpGender == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpGender)
        }
        // balance is stored as a REAL. points and creditScore are Int values widened to Long,
        // since SQLite binds integers as 64-bit.
        statement.bindDouble(9, entity.balance)
        statement.bindLong(10, entity.points.toLong())
        statement.bindLong(11, entity.creditScore.toLong())
        val _tmpCreditLevel: String? = entity.creditLevel
        if (_tmpCreditLevel == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpCreditLevel)
        }
        val _tmpCreditStatusText: String? = entity.creditStatusText
        if (_tmpCreditStatusText == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpCreditStatusText)
        }
        statement.bindLong(14, entity.publishedCount.toLong())
        statement.bindLong(15, entity.acceptedCount.toLong())
        val _tmpRealCertStatus: String? = entity.realCertStatus
        if (_tmpRealCertStatus == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpRealCertStatus)
        }
        val _tmpEnterpriseCertStatus: String? = entity.enterpriseCertStatus
        if (_tmpEnterpriseCertStatus == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpEnterpriseCertStatus)
        }
        // provinceId and cityId are nullable, so a missing id is stored as NULL and stays distinct
        // from an id of 0.
        val _tmpProvinceId: Long? = entity.provinceId
        if (_tmpProvinceId == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpProvinceId)
        }
        val _tmpCityId: Long? = entity.cityId
        if (_tmpCityId == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpCityId)
        }
        // updatedAtMillis is non-null and is always bound as an integer.
        statement.bindLong(20, entity.updatedAtMillis)
      }
    }, object : EntityDeleteOrUpdateAdapter<UserProfileEntity>() {
      // The SET list also writes userId, using the same value that the WHERE clause matches
      // through the 21st placeholder, so the key of the updated row does not change.
      protected override fun createQuery(): String = "UPDATE `user_profiles` SET `userId` = ?,`username` = ?,`nickname` = ?,`avatar` = ?,`phone` = ?,`email` = ?,`city` = ?,`gender` = ?,`balance` = ?,`points` = ?,`creditScore` = ?,`creditLevel` = ?,`creditStatusText` = ?,`publishedCount` = ?,`acceptedCount` = ?,`realCertStatus` = ?,`enterpriseCertStatus` = ?,`provinceId` = ?,`cityId` = ?,`updatedAtMillis` = ? WHERE `userId` = ?"

      // Binds indices 1 to 20 exactly as the insert binder does; only the extra WHERE argument at
      // index 21 differs.
      protected override fun bind(statement: SQLiteStatement, entity: UserProfileEntity) {
        statement.bindLong(1, entity.userId)
        val _tmpUsername: String? = entity.username
        if (_tmpUsername == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpUsername)
        }
        val _tmpNickname: String? = entity.nickname
        if (_tmpNickname == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpNickname)
        }
        val _tmpAvatar: String? = entity.avatar
        if (_tmpAvatar == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAvatar)
        }
        val _tmpPhone: String? = entity.phone
        if (_tmpPhone == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpPhone)
        }
        val _tmpEmail: String? = entity.email
        if (_tmpEmail == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpEmail)
        }
        val _tmpCity: String? = entity.city
        if (_tmpCity == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpCity)
        }
        val _tmpGender: String? = entity.gender
        if (_tmpGender == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpGender)
        }
        statement.bindDouble(9, entity.balance)
        statement.bindLong(10, entity.points.toLong())
        statement.bindLong(11, entity.creditScore.toLong())
        val _tmpCreditLevel: String? = entity.creditLevel
        if (_tmpCreditLevel == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpCreditLevel)
        }
        val _tmpCreditStatusText: String? = entity.creditStatusText
        if (_tmpCreditStatusText == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpCreditStatusText)
        }
        statement.bindLong(14, entity.publishedCount.toLong())
        statement.bindLong(15, entity.acceptedCount.toLong())
        val _tmpRealCertStatus: String? = entity.realCertStatus
        if (_tmpRealCertStatus == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpRealCertStatus)
        }
        val _tmpEnterpriseCertStatus: String? = entity.enterpriseCertStatus
        if (_tmpEnterpriseCertStatus == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpEnterpriseCertStatus)
        }
        val _tmpProvinceId: Long? = entity.provinceId
        if (_tmpProvinceId == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpProvinceId)
        }
        val _tmpCityId: Long? = entity.cityId
        if (_tmpCityId == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpCityId)
        }
        statement.bindLong(20, entity.updatedAtMillis)
        // Index 21 is the entity's own userId for the WHERE clause, so the row updated is the one
        // whose insert just conflicted. A profile whose userId is not in the table updates zero
        // rows.
        statement.bindLong(21, entity.userId)
      }
    })
  }

  /**
   * Arguments are false for read-only and true for in-transaction, so the insert attempt and any
   * fallback update run in one write transaction on one connection.
   */
  public override suspend fun upsert(profile: UserProfileEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfUserProfileEntity.upsert(_connection, profile)
  }

  /**
   * createFlow runs the query when collection starts and again after each committed change to
   * user_profiles, which is the only table it watches. It emits null whenever no row matches, for
   * example after deleteByUserId or clear removes the row.
   */
  public override fun observeByUserId(userId: Long): Flow<UserProfileEntity?> {
    // The same SQL as getByUserId. With LIMIT 1 and the single step() below, only the first
    // matching row is ever read.
    val _sql: String = "SELECT * FROM user_profiles WHERE userId = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("user_profiles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite placeholders are 1-based, so the single userId argument goes to index 1.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId)
        // Column positions are looked up by name because SELECT * follows the table's column
        // order. A missing column throws here instead of reading the wrong field.
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfNickname: Int = getColumnIndexOrThrow(_stmt, "nickname")
        val _columnIndexOfAvatar: Int = getColumnIndexOrThrow(_stmt, "avatar")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
        val _columnIndexOfPoints: Int = getColumnIndexOrThrow(_stmt, "points")
        val _columnIndexOfCreditScore: Int = getColumnIndexOrThrow(_stmt, "creditScore")
        val _columnIndexOfCreditLevel: Int = getColumnIndexOrThrow(_stmt, "creditLevel")
        val _columnIndexOfCreditStatusText: Int = getColumnIndexOrThrow(_stmt, "creditStatusText")
        val _columnIndexOfPublishedCount: Int = getColumnIndexOrThrow(_stmt, "publishedCount")
        val _columnIndexOfAcceptedCount: Int = getColumnIndexOrThrow(_stmt, "acceptedCount")
        val _columnIndexOfRealCertStatus: Int = getColumnIndexOrThrow(_stmt, "realCertStatus")
        val _columnIndexOfEnterpriseCertStatus: Int = getColumnIndexOrThrow(_stmt, "enterpriseCertStatus")
        val _columnIndexOfProvinceId: Int = getColumnIndexOrThrow(_stmt, "provinceId")
        val _columnIndexOfCityId: Int = getColumnIndexOrThrow(_stmt, "cityId")
        val _columnIndexOfUpdatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "updatedAtMillis")
        // Stays null when step() returns false, meaning no row has this userId.
        val _result: UserProfileEntity?
        if (_stmt.step()) {
          val _tmpUserId: Long
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          // Each nullable text column is checked with isNull before getText, so SQL NULL becomes
          // Kotlin null.
          val _tmpUsername: String?
          if (_stmt.isNull(_columnIndexOfUsername)) {
            _tmpUsername = null
          } else {
            _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          }
          val _tmpNickname: String?
          if (_stmt.isNull(_columnIndexOfNickname)) {
            _tmpNickname = null
          } else {
            _tmpNickname = _stmt.getText(_columnIndexOfNickname)
          }
          val _tmpAvatar: String?
          if (_stmt.isNull(_columnIndexOfAvatar)) {
            _tmpAvatar = null
          } else {
            _tmpAvatar = _stmt.getText(_columnIndexOfAvatar)
          }
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpEmail: String?
          if (_stmt.isNull(_columnIndexOfEmail)) {
            _tmpEmail = null
          } else {
            _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          }
          val _tmpCity: String?
          if (_stmt.isNull(_columnIndexOfCity)) {
            _tmpCity = null
          } else {
            _tmpCity = _stmt.getText(_columnIndexOfCity)
          }
          val _tmpGender: String?
          if (_stmt.isNull(_columnIndexOfGender)) {
            _tmpGender = null
          } else {
            _tmpGender = _stmt.getText(_columnIndexOfGender)
          }
          // balance is read as a Double, mirroring the bindDouble used on write.
          val _tmpBalance: Double
          _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
          val _tmpPoints: Int
          // Integer columns come back as Long and are narrowed with toInt(). A stored value
          // outside the Int range keeps only its low 32 bits, for example 4294967297 becomes 1.
          _tmpPoints = _stmt.getLong(_columnIndexOfPoints).toInt()
          val _tmpCreditScore: Int
          _tmpCreditScore = _stmt.getLong(_columnIndexOfCreditScore).toInt()
          val _tmpCreditLevel: String?
          if (_stmt.isNull(_columnIndexOfCreditLevel)) {
            _tmpCreditLevel = null
          } else {
            _tmpCreditLevel = _stmt.getText(_columnIndexOfCreditLevel)
          }
          val _tmpCreditStatusText: String?
          if (_stmt.isNull(_columnIndexOfCreditStatusText)) {
            _tmpCreditStatusText = null
          } else {
            _tmpCreditStatusText = _stmt.getText(_columnIndexOfCreditStatusText)
          }
          val _tmpPublishedCount: Int
          _tmpPublishedCount = _stmt.getLong(_columnIndexOfPublishedCount).toInt()
          val _tmpAcceptedCount: Int
          _tmpAcceptedCount = _stmt.getLong(_columnIndexOfAcceptedCount).toInt()
          val _tmpRealCertStatus: String?
          if (_stmt.isNull(_columnIndexOfRealCertStatus)) {
            _tmpRealCertStatus = null
          } else {
            _tmpRealCertStatus = _stmt.getText(_columnIndexOfRealCertStatus)
          }
          val _tmpEnterpriseCertStatus: String?
          if (_stmt.isNull(_columnIndexOfEnterpriseCertStatus)) {
            _tmpEnterpriseCertStatus = null
          } else {
            _tmpEnterpriseCertStatus = _stmt.getText(_columnIndexOfEnterpriseCertStatus)
          }
          // Nullable ids are checked for NULL before getLong, so a NULL column yields null instead
          // of a number.
          val _tmpProvinceId: Long?
          if (_stmt.isNull(_columnIndexOfProvinceId)) {
            _tmpProvinceId = null
          } else {
            _tmpProvinceId = _stmt.getLong(_columnIndexOfProvinceId)
          }
          val _tmpCityId: Long?
          if (_stmt.isNull(_columnIndexOfCityId)) {
            _tmpCityId = null
          } else {
            _tmpCityId = _stmt.getLong(_columnIndexOfCityId)
          }
          val _tmpUpdatedAtMillis: Long
          _tmpUpdatedAtMillis = _stmt.getLong(_columnIndexOfUpdatedAtMillis)
          // Arguments are passed by position, so their order must match UserProfileEntity's
          // constructor parameters: userId first, updatedAtMillis last.
          _result = UserProfileEntity(_tmpUserId,_tmpUsername,_tmpNickname,_tmpAvatar,_tmpPhone,_tmpEmail,_tmpCity,_tmpGender,_tmpBalance,_tmpPoints,_tmpCreditScore,_tmpCreditLevel,_tmpCreditStatusText,_tmpPublishedCount,_tmpAcceptedCount,_tmpRealCertStatus,_tmpEnterpriseCertStatus,_tmpProvinceId,_tmpCityId,_tmpUpdatedAtMillis)
        } else {
          _result = null
        }
        // The value of the try block becomes the lambda's result, and createFlow emits it.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Arguments are true for read-only and false for in-transaction: this is a one-shot read that
   * returns the current row or null. Its SQL and column mapping duplicate observeByUserId, so
   * schema changes must touch both.
   */
  public override suspend fun getByUserId(userId: Long): UserProfileEntity? {
    val _sql: String = "SELECT * FROM user_profiles WHERE userId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // userId is the only argument and fills the single placeholder at index 1.
        _stmt.bindLong(_argIndex, userId)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfNickname: Int = getColumnIndexOrThrow(_stmt, "nickname")
        val _columnIndexOfAvatar: Int = getColumnIndexOrThrow(_stmt, "avatar")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
        val _columnIndexOfPoints: Int = getColumnIndexOrThrow(_stmt, "points")
        val _columnIndexOfCreditScore: Int = getColumnIndexOrThrow(_stmt, "creditScore")
        val _columnIndexOfCreditLevel: Int = getColumnIndexOrThrow(_stmt, "creditLevel")
        val _columnIndexOfCreditStatusText: Int = getColumnIndexOrThrow(_stmt, "creditStatusText")
        val _columnIndexOfPublishedCount: Int = getColumnIndexOrThrow(_stmt, "publishedCount")
        val _columnIndexOfAcceptedCount: Int = getColumnIndexOrThrow(_stmt, "acceptedCount")
        val _columnIndexOfRealCertStatus: Int = getColumnIndexOrThrow(_stmt, "realCertStatus")
        val _columnIndexOfEnterpriseCertStatus: Int = getColumnIndexOrThrow(_stmt, "enterpriseCertStatus")
        val _columnIndexOfProvinceId: Int = getColumnIndexOrThrow(_stmt, "provinceId")
        val _columnIndexOfCityId: Int = getColumnIndexOrThrow(_stmt, "cityId")
        val _columnIndexOfUpdatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "updatedAtMillis")
        val _result: UserProfileEntity?
        if (_stmt.step()) {
          val _tmpUserId: Long
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          val _tmpUsername: String?
          if (_stmt.isNull(_columnIndexOfUsername)) {
            _tmpUsername = null
          } else {
            _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          }
          val _tmpNickname: String?
          if (_stmt.isNull(_columnIndexOfNickname)) {
            _tmpNickname = null
          } else {
            _tmpNickname = _stmt.getText(_columnIndexOfNickname)
          }
          val _tmpAvatar: String?
          if (_stmt.isNull(_columnIndexOfAvatar)) {
            _tmpAvatar = null
          } else {
            _tmpAvatar = _stmt.getText(_columnIndexOfAvatar)
          }
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpEmail: String?
          if (_stmt.isNull(_columnIndexOfEmail)) {
            _tmpEmail = null
          } else {
            _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          }
          val _tmpCity: String?
          if (_stmt.isNull(_columnIndexOfCity)) {
            _tmpCity = null
          } else {
            _tmpCity = _stmt.getText(_columnIndexOfCity)
          }
          val _tmpGender: String?
          if (_stmt.isNull(_columnIndexOfGender)) {
            _tmpGender = null
          } else {
            _tmpGender = _stmt.getText(_columnIndexOfGender)
          }
          val _tmpBalance: Double
          _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
          val _tmpPoints: Int
          _tmpPoints = _stmt.getLong(_columnIndexOfPoints).toInt()
          val _tmpCreditScore: Int
          _tmpCreditScore = _stmt.getLong(_columnIndexOfCreditScore).toInt()
          val _tmpCreditLevel: String?
          if (_stmt.isNull(_columnIndexOfCreditLevel)) {
            _tmpCreditLevel = null
          } else {
            _tmpCreditLevel = _stmt.getText(_columnIndexOfCreditLevel)
          }
          val _tmpCreditStatusText: String?
          if (_stmt.isNull(_columnIndexOfCreditStatusText)) {
            _tmpCreditStatusText = null
          } else {
            _tmpCreditStatusText = _stmt.getText(_columnIndexOfCreditStatusText)
          }
          val _tmpPublishedCount: Int
          _tmpPublishedCount = _stmt.getLong(_columnIndexOfPublishedCount).toInt()
          val _tmpAcceptedCount: Int
          _tmpAcceptedCount = _stmt.getLong(_columnIndexOfAcceptedCount).toInt()
          val _tmpRealCertStatus: String?
          if (_stmt.isNull(_columnIndexOfRealCertStatus)) {
            _tmpRealCertStatus = null
          } else {
            _tmpRealCertStatus = _stmt.getText(_columnIndexOfRealCertStatus)
          }
          val _tmpEnterpriseCertStatus: String?
          if (_stmt.isNull(_columnIndexOfEnterpriseCertStatus)) {
            _tmpEnterpriseCertStatus = null
          } else {
            _tmpEnterpriseCertStatus = _stmt.getText(_columnIndexOfEnterpriseCertStatus)
          }
          val _tmpProvinceId: Long?
          if (_stmt.isNull(_columnIndexOfProvinceId)) {
            _tmpProvinceId = null
          } else {
            _tmpProvinceId = _stmt.getLong(_columnIndexOfProvinceId)
          }
          val _tmpCityId: Long?
          if (_stmt.isNull(_columnIndexOfCityId)) {
            _tmpCityId = null
          } else {
            _tmpCityId = _stmt.getLong(_columnIndexOfCityId)
          }
          val _tmpUpdatedAtMillis: Long
          _tmpUpdatedAtMillis = _stmt.getLong(_columnIndexOfUpdatedAtMillis)
          // Positional constructor call, in the same order as in observeByUserId.
          _result = UserProfileEntity(_tmpUserId,_tmpUsername,_tmpNickname,_tmpAvatar,_tmpPhone,_tmpEmail,_tmpCity,_tmpGender,_tmpBalance,_tmpPoints,_tmpCreditScore,_tmpCreditLevel,_tmpCreditStatusText,_tmpPublishedCount,_tmpAcceptedCount,_tmpRealCertStatus,_tmpEnterpriseCertStatus,_tmpProvinceId,_tmpCityId,_tmpUpdatedAtMillis)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs as a write inside a transaction. The result is the number of rows deleted: 1 when the
   * profile existed and 0 when no row has that userId. Any observeByUserId Flow for that user then
   * emits null.
   */
  public override suspend fun deleteByUserId(userId: Long): Int {
    val _sql: String = "DELETE FROM user_profiles WHERE userId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId)
        // step() executes the DELETE; the statement returns no rows, so its boolean result is not
        // needed.
        _stmt.step()
        // Reads the connection's changed-row count for the statement that just ran. It has to come
        // after step() and before any other write on this connection, or it would report that
        // write's count instead.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * DELETE with no WHERE clause removes every profile. The result is the count removed, for
   * example 3 when three users were cached and 0 on an empty table.
   */
  public override suspend fun clear(): Int {
    val _sql: String = "DELETE FROM user_profiles"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step() deletes every matching row in one pass.
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports the type converters this DAO requires.
   */
  public companion object {
    /**
     * The list is empty because every field is bound and read with a native SQLite type (integer,
     * real, text or NULL), so no converter class is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
