package app.my.cimovie.data.category.model

import kotlinx.serialization.Serializable

/** c‑cloud 分类项（仅含 id/title） */
@Serializable
data class CCloudCategoryItemDto(
    val id: Long? = null,
    val title: String? = null
)
