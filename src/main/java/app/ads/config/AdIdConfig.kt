/*
 * Turns an ad ID format string into a map from scene type to ad ID, built once at construction,
 * and buildAdList maps each entry to an AdIdEntry.
 */
package app.ads.config

import app.utils.QueryMapBuilder

/**
 * 解析广告ID：
 * 1. [ad_id]
 *      解析为一个默认广告场景
 * 2. 含一个冒号时，冒号后的部分交给 [QueryMapBuilder] 构建，冒号前的部分追加到其中
 * 其他格式解析为空
 */
class AdIdConfig(adIdsFormat: String) {
    companion object IdParser {
        private fun splitAdIds(adIdsFormat: String): HashMap<String, String> {
            val parts = adIdsFormat.split(":")
            // For example "abc" gives one entry with the empty key and value "abc", while "a:b:c"
            // has three parts and yields an empty map, so buildAdList returns an empty list.
            return when (parts.size) {
                1 -> hashMapOf(Pair("", parts[0]))
                2 -> {
                    val builder = QueryMapBuilder(parts[1])
                    builder.append("", parts[0])
                    builder.build()
                }
                else -> HashMap()
            }
        }
    }

    private val adIds = splitAdIds(adIdsFormat)

    /**
     * 将 [adIds] 转换成广告列表
     */
    fun buildAdList(): List<AdIdEntry> {
        return adIds.map {
            AdIdEntry().apply {
                type = it.key
                // The empty key is the default scene, so its name reads Default while type keeps
                // the empty string.
                name = if (it.key.isEmpty()) "Default" else it.key
                id = it.value
            }
        }
    }
}
