/*
 * Robolectric tests pin down three rules: how PrimaryViewModel parses wallpaper JSON, how it
 * groups wallpapers into collections, and how PinchSpanController keeps the column count between
 * one and eight. Each test calls the code directly and compares the results.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import dev.ralvirex.frames.data.models.Collection;
import dev.ralvirex.frames.data.models.Wallpaper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperRulesTest {

    @Test
    public void jsonNeedsAnArrayOfWallpapersWithNameAndUrl() throws Exception {
        // The string size "12" is read as the Long 12, a null author stays null, and the absent
        // thumbnail also ends up null.
        List<Wallpaper> parsed = PrimaryViewModel.parseWallpapers(
                "[{\"name\":\"A\",\"url\":\"u\",\"downloadable\":false,\"size\":\"12\",\"author\":null}]");
        assertEquals("A", parsed.get(0).name);
        assertEquals(Boolean.FALSE, parsed.get(0).downloadable);
        assertEquals(Long.valueOf(12), parsed.get(0).size);
        assertNull(parsed.get(0).author);
        assertNull(parsed.get(0).thumbnail);
        // A missing url, a top-level object instead of an array, and non-JSON text must each throw
        // JSONException.
        assertThrows(JSONException.class, () -> PrimaryViewModel.parseWallpapers("[{\"name\":\"A\"}]"));
        assertThrows(JSONException.class, () -> PrimaryViewModel.parseWallpapers("{\"name\":\"A\",\"url\":\"u\"}"));
        assertThrows(JSONException.class, () -> PrimaryViewModel.parseWallpapers("<html>"));
    }

    @Test
    public void collectionsComeFromTheCommaSeparatedFieldInFirstSeenOrder() {
        // Names are trimmed, the blank entry is skipped, and the repeated "Warm" adds a only once.
        // c, with a null field, joins no collection.
        Wallpaper a = new Wallpaper("A", "a", null, null, " Warm ,Landscapes, ,Warm", null, null, null, null);
        Wallpaper b = new Wallpaper("B", "b", null, null, "Landscapes", null, null, null, null);
        Wallpaper c = new Wallpaper("C", "c", null, null, null, null, null, null, null);
        List<Collection> collections = PrimaryViewModel.buildCollections(List.of(a, b, c));
        assertEquals(2, collections.size());
        assertEquals("Warm", collections.get(0).name);
        assertEquals(List.of(a), collections.get(0).items);
        assertEquals("Landscapes", collections.get(1).name);
        assertEquals(List.of(a, b), collections.get(1).items);
    }

    @Test
    public void zoomKeepsTheColumnsBetweenOneAndEight() {
        RecyclerView list = new RecyclerView(ApplicationProvider.getApplicationContext());
        List<Integer> spans = new ArrayList<>();
        PinchSpanController zoom = new PinchSpanController(list, 0, span -> {
            spans.add(span);
            return Unit.INSTANCE;
        });
        // Before layout, the spans seen imply a base of 2 columns: offset -1 gives 1 column and
        // offset 6 gives 8.
        zoom.shiftColumn(-5);
        assertEquals(-1, zoom.spanOffset);
        // This step is already at the lower bound, so the callback does not fire and spans keeps
        // only 1 and 8.
        zoom.shiftColumn(-1);
        zoom.shiftColumn(20);
        assertEquals(6, zoom.spanOffset);
        assertEquals(List.of(1, 8), spans);
        // A wide list (1000dp: 4 columns by width) keeps the offset and stays at the top bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 500);
        // Recomputing from width sets the maximum to 4 but sends no new span.
        zoom.updateSpanCountFromWidth();
        assertEquals(4, zoom.maxSpanCount);
        assertEquals(List.of(1, 8), spans);
        // The next step first brings the offset back in range (4 + 4 = 8, no change), then moves.
        zoom.shiftColumn(-1);
        assertEquals(4, zoom.spanOffset);
        // The offset drops from 4 to 3, and 4 + 3 = 7 is reported.
        zoom.shiftColumn(-1);
        assertEquals(List.of(1, 8, 7), spans);
    }
}
