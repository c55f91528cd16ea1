/*
 * Loads a paged list of media items for one section and publishes it as a StateFlow of Loading,
 * Content or Error. Parameters are read from a SavedStateHandle at construction and can be
 * replaced later through loadFromHandle, which cancels any running fetch and restarts at page one.
 * loadInitial fetches page 1 and loadNextPage appends later pages, both calling the same use case
 * with 18 items per page. The shared isFetching flag and fetchJob let each method skip its work
 * while a fetch is running.
 */
package app.my.cimovie.features.main.medialist

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.my.cimovie.domain.media.usecase.GetSectionMediaUseCase
import java.net.URLDecoder
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MediaListViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val getSectionMediaUseCase: GetSectionMediaUseCase
) : ViewModel() {

    /**
     * Starts as Loading, so collectors see a loading state before the first fetch in init sets a
     * result.
     */
    private val _viewState = MutableStateFlow<MediaListViewState>(MediaListViewState.Loading)
    val viewState: StateFlow<MediaListViewState> = _viewState.asStateFlow()

    /**
     * True while a launched fetch runs; loadInitial and loadNextPage both return early while it is
     * set.
     */
    private var isFetching = false
    /**
     * Holds the last launched fetch so loadFromHandle can cancel it.
     */
    private var fetchJob: Job? = null
    private var currentType: MediaListType = MediaListType.LATEST_MOVIES
    private var sectionTitle: String = ""
    private var categoryId: Long? = null
    private var currentUrl: String? = null

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_TYPE = "type"
        const val KEY_CATEGORY_ID = "categoryId"
        const val KEY_URL = "url"
    }

    init {
        // Title and URL are URL-decoded, and the category id may arrive as a number or as a
        // numeric string.
        val initialTitle = extractTitle(savedStateHandle)
        val initialType = savedStateHandle.get<String>(KEY_TYPE)
        val initialCategoryId = extractCategoryId(savedStateHandle)
        val initialUrl = extractUrl(savedStateHandle)

        currentType = MediaListType.from(initialType)
        // A blank or missing title falls back to the resolved type's defaultTitle.
        sectionTitle = initialTitle.ifBlank { currentType.defaultTitle }
        categoryId = initialCategoryId
        currentUrl = initialUrl

        loadInitial()
    }

    private fun extractTitle(handle: SavedStateHandle): String {
        // Any stored value is turned into a string, so a non-String title still decodes, and a
        // missing one becomes empty.
        val rawTitle = handle.get<Any>(KEY_TITLE)?.toString() ?: ""
        return try {
            URLDecoder.decode(rawTitle, "UTF-8")
        } catch (e: Exception) {
            rawTitle
        }
    }

    private fun extractUrl(handle: SavedStateHandle): String? {
        // A missing URL stays null so that loadFromHandle can keep the current one.
        val rawUrl = handle.get<String>(KEY_URL) ?: return null
        return try {
            URLDecoder.decode(rawUrl, "UTF-8")
        } catch (e: Exception) {
            rawUrl
        }
    }

    private fun extractCategoryId(handle: SavedStateHandle): Long? {
        // Falls back to the snake_case key when the camelCase key is absent.
        val rawId = handle.get<Any>(KEY_CATEGORY_ID) ?: handle.get<Any>("category_id")
        // A non-numeric string gives null. For example, "42" gives 42L, and a Double 3.9 is
        // truncated to 3L.
        return when (rawId) {
            is Long -> rawId
            is Int -> rawId.toLong()
            is String -> rawId.toLongOrNull()
            is Number -> rawId.toLong()
            else -> null
        }
    }

    /**
     * Applies parameters from the given handle and reloads when they differ from the current ones
     * or the last load ended in an error.
     */
    fun loadFromHandle(handle: SavedStateHandle) {
        // Each value missing from the new handle keeps the current one, so a handle that holds
        // only a type changes just the type.
        val newTitle = extractTitle(handle).ifBlank { sectionTitle }

        val newTypeRaw = handle.get<String>(KEY_TYPE)
            ?: currentType.rawValue

        // Because of these fallbacks, a handle cannot reset categoryId or currentUrl to null.
        val newCategoryId = extractCategoryId(handle) ?: categoryId
        val newUrl = extractUrl(handle) ?: currentUrl

        val newType = MediaListType.from(newTypeRaw)
        val finalTitle = newTitle.ifBlank { newType.defaultTitle }

        // An Error state forces a reload even when nothing changed, so the same call also works as
        // a retry.
        if (newType == currentType && finalTitle == sectionTitle && newCategoryId == categoryId && newUrl == currentUrl && _viewState.value !is MediaListViewState.Error) {
            return
        }

        currentType = newType
        sectionTitle = finalTitle
        categoryId = newCategoryId
        currentUrl = newUrl

        // A fetch for the old parameters is dropped so the new ones load now.
        fetchJob?.cancel()
        // The cancelled coroutine exits at ensureActive and skips its own reset, so without this
        // line loadInitial would return early.
        isFetching = false
        loadInitial()
    }

    fun loadInitial() {
        // While any fetch runs this returns without loading; loadFromHandle cancels that fetch
        // first when the parameters change.
        if (isFetching) return
        fetchJob = viewModelScope.launch {
            isFetching = true
            // Any previous Content is replaced, so paging starts over from page one.
            _viewState.value = MediaListViewState.Loading

            val result = getSectionMediaUseCase(
                type = currentType.rawValue,
                page = 1,
                perPage = 18,
                categoryId = categoryId,
                url = currentUrl
            )
            // Throws if the job was cancelled while the use case ran, so a result for the old
            // parameters never reaches the state.
            ensureActive()

            result.onSuccess { fetchedItems ->
                if (fetchedItems.isEmpty()) {
                    // An empty first page is shown as an error rather than as empty Content.
                    _viewState.value = MediaListViewState.Error("موردی برای نمایش در این بخش یافت نشد.")
                } else {
                    _viewState.value = MediaListViewState.Content(
                        title = sectionTitle,
                        type = currentType,
                        items = fetchedItems,
                        currentPage = 1,
                        canLoadMore = fetchedItems.size >= 8
                    )
                }
            }.onFailure {
                _viewState.value = MediaListViewState.Error(it.localizedMessage ?: "خطا در دریافت اطلاعات. لطفا اتصال اینترنت خود را بررسی کنید.")
            }

            isFetching = false
        }
    }

    fun loadNextPage() {
        val currentState = _viewState.value
        // Only continues from Content that is not already loading more, still has pages, and has
        // no fetch in flight.
        if (currentState !is MediaListViewState.Content || currentState.isLoadingMore || !currentState.canLoadMore || isFetching) return

        fetchJob = viewModelScope.launch {
            isFetching = true
            // This write and the later ones copy from the currentState captured above, not from
            // the live value.
            _viewState.value = currentState.copy(isLoadingMore = true)

            val nextPage = currentState.currentPage + 1
            val result = getSectionMediaUseCase(
                type = currentType.rawValue,
                page = nextPage,
                perPage = 18,
                categoryId = categoryId,
                url = currentUrl
            )
            ensureActive()

            result.onSuccess { fetchedItems ->
                if (fetchedItems.isEmpty()) {
                    _viewState.value = currentState.copy(isLoadingMore = false, canLoadMore = false)
                } else {
                    val existingIds = currentState.items.map { it.id }.toSet()
                    // Drops items whose id is already listed, so overlapping pages add no
                    // duplicates. For example, existing ids {1, 2} and fetched ids 2, 3 append
                    // only 3. canLoadMore still counts every fetched item.
                    val uniqueNewItems = fetchedItems.filter { it.id !in existingIds }

                    _viewState.value = currentState.copy(
                        items = currentState.items + uniqueNewItems,
                        currentPage = nextPage,
                        isLoadingMore = false,
                        canLoadMore = fetchedItems.size >= 8
                    )
                }
            }.onFailure {
                // Keeps the loaded items and the page number, so the next call requests the same
                // page again.
                _viewState.value = currentState.copy(isLoadingMore = false, errorMessage = "خطا در دریافت صفحات بعدی")
            }

            isFetching = false
        }
    }
}
