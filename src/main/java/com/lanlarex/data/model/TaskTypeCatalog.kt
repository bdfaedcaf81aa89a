/*
 * Merges server task types into the app's fixed list: the result keeps the fixed codes, names and
 * order, taking typeId and icon from a server entry with the same code.
 */
package com.lanlarex.data.model

private val appTaskTypes = listOf(
    TaskType(typeCode = "download", typeName = "下载", sort = 1),
    TaskType(typeCode = "vote", typeName = "投票", sort = 2),
    TaskType(typeCode = "bargain", typeName = "砍价", sort = 3),
    TaskType(typeCode = "like", typeName = "点赞", sort = 4),
    TaskType(typeCode = "survey", typeName = "问卷", sort = 5),
    TaskType(typeCode = "register", typeName = "注册", sort = 6),
    TaskType(typeCode = "share", typeName = "分享", sort = 7),
    TaskType(typeCode = "follow", typeName = "关注", sort = 8),
    TaskType(typeCode = "comment", typeName = "评论", sort = 9),
    TaskType(typeCode = "favorite", typeName = "收藏", sort = 10),
    TaskType(typeCode = "other", typeName = "其他", sort = 99),
)

fun defaultAppTaskTypes(): List<TaskType> = appTaskTypes

/** Keeps the fixed app type list; a matching server type supplies id and icon, names and order stay fixed. */
fun List<TaskType>.normalizedAppTaskTypes(): List<TaskType> {
    // When the server sends one code twice, distinctBy keeps the first entry, so that one supplies
    // id and icon.
    val serverByCode = distinctBy { it.typeCode }.associateBy { it.typeCode }
    // Server types with codes outside the fixed list are dropped, and an empty receiver yields the
    // fixed list unchanged.
    return appTaskTypes.map { fixed ->
        serverByCode[fixed.typeCode]?.copy(
            typeName = fixed.typeName,
            sort = fixed.sort,
        ) ?: fixed
    }
}
