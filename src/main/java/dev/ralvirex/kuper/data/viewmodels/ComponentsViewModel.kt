/*
 * Loads the pack's presets off the main thread and publishes the list through LiveData.
 * loadComponents runs loadFromAssets on the IO dispatcher. loadFromAssets lists each type's asset
 * folder, keeps files with that type's extension and asks extractPreview for a cached thumbnail.
 * The finished list is set on the main thread, which reaches observers registered through observe;
 * components reads the same list and is empty until the first load ends.
 */
package dev.ralvirex.kuper.data.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dev.ralvirex.kuper.data.models.Component
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.zip.ZipInputStream

/**
 * Loads the presets the pack ships in its assets: one folder a type, e.g. ".kwgt" files in
 * "widgets", ".klwp" files in "wallpapers" (see [Component.Type]). Each preset's thumbnail is
 * copied out of the preset (a zip) into the cache, for the cards to show.
 */
class ComponentsViewModel(application: Application) : AndroidViewModel(application) {
    private val data = MutableLiveData<List<Component>>()

    val components: List<Component>
        get() = data.value.orEmpty()

    fun observe(owner: LifecycleOwner, onUpdated: (List<Component>) -> Unit) {
        data.observe(owner) { onUpdated(it) }
    }

    fun destroy(owner: LifecycleOwner) {
        data.removeObservers(owner)
    }

    fun loadComponents() {
        viewModelScope.launch {
            // Each call starts a new load, and its list replaces the current one when it finishes.
            data.value = withContext(Dispatchers.IO) { loadFromAssets() }
        }
    }

    private fun loadFromAssets(): List<Component> {
        val context = getApplication<Application>()
        val components = ArrayList<Component>()
        for (type in Component.Type.values()) {
            val folder = type.folder ?: continue
            // A missing or unreadable folder holds nothing.
            val names = try { context.assets.list(folder) } catch (e: Exception) { null } ?: continue
            for (fileName in names) {
                if (!fileName.endsWith(".${type.extension}", ignoreCase = true)) continue
                val path = "$folder/$fileName"
                // Strips the dot and the extension: "clock.kwgt" with extension "kwgt" keeps 10 -
                // 4 - 1 = 5 characters, "clock".
                val name = fileName.substring(0, fileName.length - type.extension!!.length - 1)
                components.add(Component(type, name, path, extractPreview(type, path)))
            }
        }
        return components
    }

    private fun extractPreview(type: Component.Type, path: String): File? = try {
        val context = getApplication<Application>()
        ZipInputStream(context.assets.open(path)).use { zip ->
            var entry = zip.nextEntry
            // Stops at the first entry named as the type's thumbnail, which leaves the stream
            // positioned so that copyTo reads only that entry. With no match, no file is written.
            while (entry != null && entry.name != type.thumbnail) entry = zip.nextEntry
            entry?.let {
                val file = File(context.cacheDir, "previews/$path.jpg")
                file.parentFile?.mkdirs()
                file.outputStream().use { out -> zip.copyTo(out) }
                file
            }
        }
    } catch (e: Exception) {
        // Any failure gives a null preview without failing the whole load.
        null
    }
}
