/*
 * Reads the raw resource named area as CSV, keeps type-2 rows as provinces and type-3 rows as
 * cities, and builds name indexes. The match functions then map free-text names onto AreaItem by
 * fuzzy matching. ensureLoaded must run first, because every lookup returns null until loading has
 * succeeded. All of this state lives in one injected singleton.
 */
package com.lanlarex.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.BufferedReader
import java.io.InputStreamReader
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class AreaDataLoader @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val provinceNameIndex = mutableMapOf<String, AreaItem>() // 省名 -> AreaItem
    private val cityNameIndex = mutableMapOf<String, List<AreaItem>>() // 市名 -> AreaItem列表
    private var provinces = emptyList<AreaItem>()
    private var cities = emptyList<AreaItem>()
    /**
     * Set only after a full parse succeeds, so after a failed load the next ensureLoaded call
     * tries again.
     */
    private var loaded = false

    suspend fun ensureLoaded() {
        if (loaded) return
        loadFromCsv()
    }

    private fun loadFromCsv() {
        try {
            // getIdentifier returns 0 when no such resource exists, and openRawResource then
            // throws; the catch below logs that error.
            val inputStream = context.resources.openRawResource(
                context.resources.getIdentifier("area", "raw", context.packageName)
            )
            val items = mutableListOf<AreaItem>()
            BufferedReader(InputStreamReader(inputStream, "UTF-8")).use { reader ->
                reader.readLine() // skip header
                reader.lineSequence().forEach { line ->
                    val parts = line.split(",")
                    if (parts.size >= 4) {
                        // A row with a non-numeric id, type or parentId is dropped silently.
                        try {
                            val id = parts[0].trim().toLong()
                            val name = parts[1].trim()
                            val type = parts[2].trim().toInt()
                            val parentId = parts[3].trim().toLong()
                            items.add(AreaItem(id, name, type, parentId))
                        } catch (_: NumberFormatException) {
                        }
                    }
                }
            }

            // Rows of any type other than 2 or 3 are discarded.
            provinces = items.filter { it.type == 2 }
            cities = items.filter { it.type == 3 }

            // 建立省名索引
            for (p in provinces) {
                // If two provinces share a name, the later row overwrites the earlier one.
                provinceNameIndex[p.name] = p
            }
            // 建立市名索引
            for (c in cities) {
                // City names can repeat across provinces, so each name keeps every row in CSV
                // order, e.g. two X rows under provinces 10 and 20 give [X(10), X(20)].
                cityNameIndex.getOrDefault(c.name, emptyList()).let { cityNameIndex[c.name] = it + c }
            }

            loaded = true
            Timber.d("AreaDataLoader loaded ${provinces.size} provinces and ${cities.size} cities")
        } catch (e: Exception) {
            Timber.e(e, "Failed to load area.csv")
        }
    }

    fun matchProvince(name: String): AreaItem? {
        if (!loaded) return null
        // Strips suffixes, e.g. 广东省 becomes 广东. The first index entry in CSV order (mutableMapOf
        // keeps insertion order) whose name contains the result, or is contained by it, wins. An
        // empty input matches the first province.
        val cleanName = name
            .replace("省", "")
            .replace("市", "")
            .replace("壮族", "")
            .replace("回族", "")
            .replace("维吾尔", "")
            .replace("自治区", "")
            .replace("特别行政区", "")

        // 模糊匹配
        return provinceNameIndex.entries.firstOrNull { (key, _) ->
            key.contains(cleanName) || cleanName.contains(key.replace("省", "").replace("市", ""))
        }?.value
    }

    fun matchCity(name: String, provinceId: Long): AreaItem? {
        if (!loaded) return null
        // Tries the exact name first, then the first key related by containment, and returns null
        // if neither matches.
        val candidates = cityNameIndex[name] ?: cityNameIndex.entries.firstOrNull { (key, _) ->
            key.contains(name) || name.contains(key)
        }?.value ?: return null

        // 如果有provinceId，优先匹配同省的市
        return if (provinceId > 0) {
            // Falls back to the first candidate, so the result may belong to another province.
            candidates.firstOrNull { it.parentId == provinceId } ?: candidates.firstOrNull()
        } else {
            candidates.firstOrNull()
        }
    }

    /**
     * Linear scans that return null for an unknown id or before loading.
     */
    fun getProvinceName(id: Long): String? = provinces.firstOrNull { it.id == id }?.name
    fun getCityName(id: Long): String? = cities.firstOrNull { it.id == id }?.name
}
