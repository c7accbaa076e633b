/*
 * loadData reads the JSON on the IO dispatcher and comes back to the main thread. There it either
 * posts an error message id or calls publish. publish marks favourites from the stored url set and
 * fills all three LiveData lists. setFavorite changes the stored set and the flags on the current
 * list in place, then posts only the favourites list. Favourites are keyed by url, so wallpapers
 * that share a url always share one flag.
 */
package unnamed

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dev.ralvirex.frames.data.models.Collection
import dev.ralvirex.frames.data.models.Wallpaper
import elementskwgt.kustom.pack.R
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The wallpapers view model (MainActivity.getWallpapersViewModel()): loads the pack's JSON, marks the
 * favourites kept in the favourites store and hands out the wallpapers, the favourites and the collections.
 */
class PrimaryViewModel(application: Application) : AndroidViewModel(application) {
    val wallpapers = MutableLiveData<List<Wallpaper>>()
    val favorites = MutableLiveData<List<Wallpaper>>()
    val collections = MutableLiveData<List<Collection>>()

    /** The message of the last failed load; the screen that shows it sets it back to null. */
    val error = MutableLiveData<Int?>()

    /**
     * Looked up on every access instead of being cached; the file holds a single string set of
     * favourite urls.
     */
    private val favoritesStore
        get() = getApplication<Application>().getSharedPreferences(FAVORITES_STORE, Context.MODE_PRIVATE)

    /**
     * Each call launches its own coroutine, so overlapping loads publish in the order they finish.
     */
    fun loadData(url: String) {
        viewModelScope.launch {
            // The block yields either the parsed list or a string resource id, and the `is Int`
            // check below tells them apart.
            val result: Any = withContext(Dispatchers.IO) {
                try {
                    // readText pulls the whole response into memory as UTF-8 before any parsing
                    // starts.
                    parseWallpapers(URL(url).readText())
                } catch (e: JSONException) {
                    // Besides malformed text, a missing name or url ends up here, because
                    // getString throws JSONException for them.
                    R.string.data_error_format
                } catch (e: IOException) {
                    R.string.data_error_network
                } catch (e: Exception) {
                    R.string.unexpected_error_occurred
                }
            }
            // Example: a network failure keeps the previous 30 wallpapers on screen and posts
            // data_error_network next to them.
            if (result is Int) {
                error.value = result
                // The lists stay as they were; publishing them again ends the screens' loading state.
                publish(wallpapers.value.orEmpty())
            } else {
                @Suppress("UNCHECKED_CAST")
                publish(result as List<Wallpaper>)
            }
        }
    }

    fun setFavorite(wallpaper: Wallpaper, favorite: Boolean) {
        // The set from getStringSet is copied before editing, since SharedPreferences does not
        // allow changes to the returned instance.
        val urls = HashSet(favoritesStore.getStringSet(FAVORITES_KEY, emptySet()).orEmpty())
        if (favorite) urls.add(wallpaper.url) else urls.remove(wallpaper.url)
        favoritesStore.edit().putStringSet(FAVORITES_KEY, urls).apply()
        val all = wallpapers.value.orEmpty()
        // Every loaded wallpaper with that url is updated. The passed object is also set, in case
        // it is not one of the loaded instances.
        all.forEach { if (it.url == wallpaper.url) it.favorite = favorite }
        wallpaper.favorite = favorite
        // Only the favourites list is posted again; the wallpapers list keeps its instance with
        // the flags changed inside it.
        favorites.value = all.filter { it.favorite }
    }

    private fun publish(list: List<Wallpaper>) {
        val urls = favoritesStore.getStringSet(FAVORITES_KEY, emptySet()).orEmpty()
        // Stored urls always override any favourite flag the objects already carry.
        list.forEach { it.favorite = it.url in urls }
        wallpapers.value = list
        favorites.value = list.filter { it.favorite }
        collections.value = buildCollections(list)
    }

    companion object {
        private const val FAVORITES_STORE = "wallpaper_favorites"
        private const val FAVORITES_KEY = "urls"

        /** The system property that, when set, replaces the json_url string resource. */
        const val JSON_URL_PROPERTY = "json_url"

        @JvmStatic
        fun jsonUrl(context: Context): String =
            System.getProperty(JSON_URL_PROPERTY) ?: context.getString(R.string.json_url)

        /** The JSON is an array of wallpaper objects; name and url are required. */
        @JvmStatic
        fun parseWallpapers(json: String): List<Wallpaper> {
            // Throws JSONException unless the text is an array, and each element must be an
            // object.
            val array = JSONArray(json)
            return (0 until array.length()).map { index ->
                val item = array.getJSONObject(index)
                Wallpaper(
                    item.getString("name"),
                    item.getString("url"),
                    item.text("author"),
                    item.text("thumbnail"),
                    item.text("collections"),
                    item.text("dimensions"),
                    item.text("copyright"),
                    if (item.isNull("downloadable")) null else item.getBoolean("downloadable"),
                    if (item.isNull("size")) null else item.getLong("size"),
                )
            }
        }

        /**
         * isNull is true both for a missing key and for JSON null, so both give null. Other
         * values, numbers included, come back as their string form.
         */
        private fun JSONObject.text(key: String): String? = if (isNull(key)) null else getString(key)

        /** One collection a name in the wallpapers' comma-separated "collections", in first-seen order. */
        @JvmStatic
        fun buildCollections(wallpapers: List<Wallpaper>): List<Collection> {
            // A LinkedHashMap keeps collections in the order their names first appear.
            val groups = LinkedHashMap<String, MutableList<Wallpaper>>()
            wallpapers.forEach { wallpaper ->
                wallpaper.collections.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.distinct()
                    .forEach { groups.getOrPut(it) { ArrayList() }.add(wallpaper) }
            }
            return groups.map { (name, items) -> Collection(name, items) }
        }
    }
}
