/*
 * Replaces the fast scroller's position math for a grid whose rows come in two heights, separators
 * and regular items. computeItemHeights measures visible children to get both heights, and
 * computeOffsets turns them into cumulative row offsets through the adapter. A drag maps a
 * fraction to an offset and then a row (scrollToPositionAtProgress); a scroll maps the first
 * visible row back to a thumb position (onUpdateScrollbar). The thumb is moved through the
 * library's private scrollbar field, opened by reflection in the static initializer.
 */
package dev.ralvirex.kuper.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.simplecityapps.recyclerview_fastscroll.utils.Utils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.simplecityapps.recyclerview_fastscroll.views.FastScroller;

import java.lang.reflect.Field;
import java.util.NoSuchElementException;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import unnamed.StatefulRecyclerView;
import unnamed.ItemHeights;

/**
 * Drives the fast scroller from row offsets computed by a ComponentsGalleryAdapter in a
 * GridLayoutManager. Any other adapter or layout manager falls back to the base behaviour.
 */
public final class KuperStatefulRecyclerView extends StatefulRecyclerView {
   /**
    * Last measured heights, kept between calls, so a pass with no visible item of one kind reuses
    * the earlier value.
    */
   public int regularItemHeight;
   public int sectionHeaderHeight;
   /**
    * FastScrollRecyclerView's private mScrollbar field, made accessible once during class
    * initialisation.
    */
   public static final Field scrollbarField;

   /**
    * Maps a drag fraction to a pixel offset in the row layout and scrolls the row containing it to
    * the matching offset. Returns the section name for the popup, or an empty string when nothing
    * can be scrolled.
    */
   @Override
   public final String scrollToPositionAtProgress(float scrollPerc) {
      RecyclerView.Adapter rawAdapter = getAdapter();
      ComponentsGalleryAdapter adapter = rawAdapter instanceof ComponentsGalleryAdapter ? (ComponentsGalleryAdapter)rawAdapter : null;
      if (adapter == null) {
         return super.scrollToPositionAtProgress(scrollPerc);
      }

      RecyclerView.LayoutManager layoutManager = getLayoutManager();
      GridLayoutManager lm = layoutManager instanceof GridLayoutManager ? (GridLayoutManager)layoutManager : null;
      if (lm == null) {
         return super.scrollToPositionAtProgress(scrollPerc);
      }

      // An empty adapter, or content no taller than the view, returns an empty string without
      // scrolling.
      if (adapter.getItemCount() != 0) {
         stopScroll();
         ItemHeights heights = computeItemHeights(lm, adapter);
         int[] offsets = computeOffsets(adapter, heights.regularHeight, heights.headerHeight);
         if (offsets.length == 0) {
            throw new NoSuchElementException("Array is empty.");
         }

         int totalContentHeight = getPaddingTop() + offsets[offsets.length - 1];
         // Content plus vertical padding minus the view height; paddings 8 and 8, a last offset of
         // 3000 and height 1000 give 2016.
         int maxScrollY = getPaddingBottom() + totalContentHeight - getHeight();
         if (maxScrollY < 0) {
            maxScrollY = 0;
         }

         if (maxScrollY > 0) {
            float progress = RangesKt.coerceIn(scrollPerc, 0.0F, 1.0F);
            // With that 2016 and progress 0.5, y is 1008.
            int y = MathKt.roundToInt((float)maxScrollY * progress);
            int position = -1;
            int sectionIndex;
            if (adapter.rowCount() == 0) {
               sectionIndex = -1;
            } else if (y < 0) {
               sectionIndex = 0;
            } else {
               int[] sequence = computeOffsets(adapter, heights.regularHeight, heights.headerHeight);
               if (sequence.length == 0) {
                  throw new NoSuchElementException("Array is empty.");
               }

               int last = sequence[sequence.length - 1];
               // At or past the total height, the last row is chosen.
               if (y >= last) {
                  sectionIndex = adapter.rowCount() - 1;
               } else {
                  // Binary search for the section whose offset range contains y.
                  int high = adapter.rowCount() - 1;
                  sectionIndex = 0;
                  while (sectionIndex < high) {
                     // Finds the last row whose start is at most y: with offsets 0, 100, 340, 400
                     // and y 150 it narrows to row 1.
                     int mid = sectionIndex + high >>> 1;
                     int next = mid + 1;
                     if (y < sequence[next]) {
                        high = mid;
                        continue;
                     }

                     sectionIndex = next;
                  }
               }
            }

            if (sectionIndex >= 0) {
               position = adapter.rowStartPosition(sectionIndex);

               if (position >= 0) {
                  // The negative offset puts the row's start above the top edge by how far y lies
                  // into the row; y 150 in a row starting at 100 gives -50.
                  lm.scrollToPositionWithOffset(position, -(y - computeOffsets(adapter, heights.regularHeight,
                        heights.headerHeight)[RangesKt.coerceIn(sectionIndex, 0, adapter.rowCount())]));
                  // At full progress the last item's section name is returned; otherwise the name
                  // at the row's first position.
                  return adapter.getSectionName(RangesKt.coerceIn(progress == 1.0F ? adapter.getItemCount() - 1 : position, 0, adapter.getItemCount() - 1));
               }
            }
         }
      }

      return "";
   }

   /**
    * Takes the height of the last visible separator and the last visible regular item, decorations
    * included. Without a regular item it uses the first child's height, at least 1; without a
    * separator it uses the regular height.
    */
   public final ItemHeights computeItemHeights(GridLayoutManager layoutManager, ComponentsGalleryAdapter adapter) {
      int regular = this.regularItemHeight;
      int header = this.sectionHeaderHeight;
      int childCount = this.getChildCount();

      for (int i = 0; i < childCount; ++i) {
         View child = this.getChildAt(i);
         if (child != null) {
            int layoutPosition = getChildLayoutPosition(child);
            if (layoutPosition != RecyclerView.NO_POSITION) {
               int h = layoutManager.getDecoratedBottom(child) - layoutManager.getDecoratedTop(child);
               if (adapter.isSeparatorPosition(layoutPosition)) {
                  header = h;
               } else {
                  regular = h;
               }
            }
         }
      }

      if (regular <= 0) {
         View first = this.getChildAt(0);
         regular = first != null ? first.getHeight() : 1;
         if (regular < 1) {
            regular = 1;
         }
      }

      if (header <= 0) {
         header = regular;
      }

      this.regularItemHeight = regular;
      this.sectionHeaderHeight = header;
      return new ItemHeights(regular, header);
   }

   /**
    * x and y go straight to FastScroller.setThumbPosition; callers pass -1, -1 when there is no
    * position to show.
    */
   public final void updateFastScroller(int x, int y) {
      // Reflection failures are ignored.
      try {
         Object value = scrollbarField.get(this);
         FastScroller scroller;
         if (value instanceof FastScroller) {
            scroller = (FastScroller)value;
         } else {
            scroller = null;
         }

         if (scroller != null) {
            scroller.setThumbPosition(x, y);
         }
      } catch (Throwable ignored) {
      }
   }

   @Override
   public int getAvailableScrollBarHeight() {
      int superAvailableScrollBarHeight = super.getAvailableScrollBarHeight();
      return !this.getClipToPadding() ? this.getHeight() - this.getScrollBarThumbHeight() : superAvailableScrollBarHeight;
   }

   /**
    * Places the thumb at the fraction of maxScrollY scrolled so far, derived from the first
    * visible item's row offset minus its decorated top. Each case without a usable position passes
    * -1, -1.
    */
   @Override
   public final void onUpdateScrollbar() {
      RecyclerView.Adapter rawAdapter = this.getAdapter();
      ComponentsGalleryAdapter adapter = rawAdapter instanceof ComponentsGalleryAdapter ? (ComponentsGalleryAdapter)rawAdapter : null;
      if (adapter == null) {
         super.onUpdateScrollbar();
         return;
      }

      RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
      GridLayoutManager lm = layoutManager instanceof GridLayoutManager ? (GridLayoutManager)layoutManager : null;
      if (lm == null) {
         super.onUpdateScrollbar();
         return;
      }

      int sectionIndex = -1;
      if (adapter.getItemCount() != 0 && this.getChildCount() != 0) {
         int firstVisiblePosition = lm.findFirstVisibleItemPosition();

         if (firstVisiblePosition == RecyclerView.NO_POSITION) {
            this.updateFastScroller(-1, -1);
            return;
         }

         View firstVisibleView = lm.findViewByPosition(firstVisiblePosition);
         if (firstVisibleView == null) {
            this.updateFastScroller(-1, -1);
            return;
         }

         ItemHeights heights = this.computeItemHeights(lm, adapter);
         if (adapter.rowCount() <= 0) {
            this.updateFastScroller(-1, -1);
            return;
         }

         int[] offsets = computeOffsets(adapter, heights.regularHeight, heights.headerHeight);
         if (offsets.length == 0) {
            throw new NoSuchElementException("Array is empty.");
         }

         int totalContentHeight = this.getPaddingTop() + offsets[offsets.length - 1];
         int maxScrollY = this.getPaddingBottom() + totalContentHeight - this.getHeight();
         if (maxScrollY < 0) {
            maxScrollY = 0;
         }

         if (maxScrollY <= 0) {
            this.updateFastScroller(-1, -1);
            return;
         }

         if (firstVisiblePosition >= 0) {
            sectionIndex = adapter.rowIndex(firstVisiblePosition);
         }

         // Positions without a row count as row 0.
         sectionIndex = sectionIndex < 0 ? 0 : sectionIndex;
         // A first visible item in a row starting at 300 whose top is at -40 gives 340, before the
         // top padding is added.
         int desiredTopOffset = computeOffsets(adapter, heights.regularHeight, heights.headerHeight)[RangesKt.coerceIn(sectionIndex, 0,
               adapter.rowCount())] - lm.getDecoratedTop(firstVisibleView);
         int clampedViewportY = RangesKt.coerceIn(this.getPaddingTop() + desiredTopOffset, 0, maxScrollY);
         int trackH = this.getAvailableScrollBarHeight();
         // With maxScrollY 1000, a viewport y of 250 and an 800 px track, thumbY is 200.
         int thumbY = RangesKt.coerceIn(MathKt.roundToInt((float)clampedViewportY / (float)maxScrollY * (float)trackH), 0, trackH);
         // In right-to-left layouts the thumb sits at x 0; otherwise it sits at the right edge.
         int thumbX = !Utils.isRtl(this.getResources()) ? this.getWidth() - this.getScrollBarWidth() : 0;
         this.updateFastScroller(thumbX, thumbY);
         return;
      }

      this.updateFastScroller(-1, -1);
   }

   public KuperStatefulRecyclerView(Context context) {
      // 6 has the bit value 2 set and drops attrs, which is null here anyway; 4 & 2 is zero, so
      // the two-argument form keeps attrs.
      this(context, null, 6);
   }

   public KuperStatefulRecyclerView(Context context, AttributeSet attrs) {
      this(context, attrs, 4);
   }

   // Bit 2 of defaultsMask drops the attribute set.
   public KuperStatefulRecyclerView(Context context, AttributeSet attrs, int defaultsMask) {
      super(context, (defaultsMask & 2) != 0 ? null : attrs);
   }

   static {
      // A missing field fails class initialisation at once; sneakyThrow rethrows the checked
      // reflection exception without declaring it.
      try {
         Field field = FastScrollRecyclerView.class.getDeclaredField("mScrollbar");
         field.setAccessible(true);
         scrollbarField = field;
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /** The adapter's row start offsets, and the total height as the last entry. */
   private static int[] computeOffsets(ComponentsGalleryAdapter adapter, int regularHeight, int headerHeight) {
      int[] offsets = new int[adapter.rowCount() + 1];
      for (int row = 0; row < offsets.length; row++) {
         offsets[row] = adapter.heightBeforeRow(row, regularHeight, headerHeight);
      }
      return offsets;
   }

   /**
    * The cast to T is erased, so the Throwable is thrown as it is; the RuntimeException return
    * type lets callers write throw sneakyThrow(e) where a statement must end in a throw.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
