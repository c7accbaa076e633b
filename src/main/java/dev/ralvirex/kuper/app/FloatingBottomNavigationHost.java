/*
 * Draws a rounded translucent panel over a blurred copy of what lies behind it, then draws its
 * children on top. On API 31 and up, requestCapture throttles refreshes and sets captureDirty, and
 * the next dispatchDraw copies a backdrop view (or the root view) into a down-sampled bitmap. That
 * bitmap covers this view's area plus padding and is blurred through a RenderNode with a
 * RenderEffect; a software canvas gets the bitmap unblurred. Setters only update fields, set
 * outlineDirty or blurDirty and invalidate; dispatchDraw rebuilds whatever is marked. The bitmap
 * is recycled on resize, on a sample-scale change and on detach.
 */
package dev.ralvirex.kuper.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RecordingCanvas;
import android.graphics.RenderEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.graphics.ColorUtils;
import androidx.core.math.MathUtils;

import com.google.android.material.color.MaterialColors;

import elementskwgt.kustom.pack.R;

import kotlin.Lazy;
import kotlin.LazyKt;

import unnamed.ScrollListener;
import unnamed.LayoutListener;
import unnamed.OutlineProvider;
import unnamed.LazyFloatSupplier;
import unnamed.ResultFailure;
import unnamed.InitRunnable;

public final class FloatingBottomNavigationHost extends FrameLayout {
   public static final int DEFAULT_FLAGS = 0;
   /**
    * Set whenever the blur RenderNode must be re-recorded on the next hardware draw, even if every
    * last* input still matches; only a recording clears it.
    */
   public boolean blurDirty;
   public float blurStrengthMultiplier = 1.0F;
   public Canvas blurCanvas;
   public Bitmap blurBitmap;
   /**
    * Padding the current blurBitmap was captured with; drawing uses this rather than recomputing
    * it, so the crop matches the bitmap's actual layout.
    */
   public int capturedPadding;
   public RenderNode blurNode;
   /**
    * lastBlurSource through lastBlurRadius hold the inputs of the last RenderNode recording so
    * dispatchDraw can skip re-recording. The constructor seeds them with -1 and NaN, so the first
    * comparison always differs, since NaN equals no float.
    */
   public Bitmap lastBlurSource;
   public int lastBlurPadding;
   public int lastWidth;
   public int lastHeight;
   public float lastBlurRadius;
   public boolean captureDirty;
   /**
    * Fraction of the padded capture's pixel size used for the bitmap, clamped by its setter to
    * 0.04..1; 0.14 turns a 1040 px wide area into a 146 px bitmap.
    */
   public float captureSampleScale = 0.14F;
   public View backdropSource;
   /**
    * Re-entrancy guard: source.draw can reach this view again when the source is the root or an
    * ancestor. dispatchDraw returns at once while this is set, so the host never draws itself into
    * its own backdrop.
    */
   public boolean capturing;
   public ScrollListener scrollListener;
   public LayoutListener layoutListener;
   /**
    * Uptime of the last capture request that passed the throttle in requestCapture.
    */
   public long lastCaptureTime;
   public long minRefreshIntervalMs = 32L;
   public boolean refreshOnScrollEnabled = true;
   /**
    * Set while a delayed refresh is posted; throttled requests return early until an accepted
    * request or detach clears it.
    */
   public boolean refreshPending;
   public boolean refreshOnGlobalLayoutEnabled = true;
   /**
    * A null override means the theme's colorSurface is used for the fill; strokeColorOverride
    * likewise falls back to colorOnSurface.
    */
   public Integer overlayColorOverride;
   public float overlayAlphaFraction = 0.65F;
   public Integer strokeColorOverride;
   public float strokeAlphaFraction = 0.1F;
   public float cornerRadiusMultiplier = 1.0F;
   public float topCornerRadiusMultiplier = 1.0F;
   public float bottomCornerRadiusMultiplier = 1.0F;
   public boolean outlineDirty;
   public final Path outlinePath = new Path();
   /**
    * Eight radii, an x and y per corner, in the order Path.addRoundRect expects: top-left,
    * top-right, bottom-right, bottom-left.
    */
   public final float[] cornerRadii = new float[8];
   public final RectF bounds = new RectF();
   public final Rect sourceRect = new Rect();
   public final Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
   public final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   public final Paint strokePaint;
   public final Lazy blurRadiusLazy;
   public final Lazy cornerRadiusLazy;
   public final Lazy strokeWidthLazy;

   /**
    * Kotlin lazy values are computed on first access and cached after that; the supplier behind
    * each is passed in the constructor.
    */
   private final float getBlurRadius() {
      return ((Number)this.blurRadiusLazy.getValue()).floatValue();
   }

   private final float getCornerRadius() {
      return ((Number)this.cornerRadiusLazy.getValue()).floatValue();
   }

   private final float getStrokeWidth() {
      return ((Number)this.strokeWidthLazy.getValue()).floatValue();
   }

   private final float getEffectiveCornerRadius() {
      return this.getCornerRadius() * this.cornerRadiusMultiplier;
   }

   /**
    * Negative ratios are floored to zero, so a corner can be square but never inverted; a base
    * radius of 24, multiplier 1.5 and top ratio 0.5 give 18.
    */
   private final float getTopCornerRadius() {
      float ratio = this.topCornerRadiusMultiplier;
      float clamped;
      if (ratio < 0.0F) {
         clamped = 0.0F;
      } else {
         clamped = ratio;
      }

      return this.getEffectiveCornerRadius() * clamped;
   }

   private final float getBottomCornerRadius() {
      float ratio = this.bottomCornerRadiusMultiplier;
      float clamped;
      if (ratio < 0.0F) {
         clamped = 0.0F;
      } else {
         clamped = ratio;
      }

      return this.getEffectiveCornerRadius() * clamped;
   }

   /**
    * Rebuilds only when outlineDirty, from the current bounds; entries 0-3 go to the top corners
    * and 4-7 to the bottom. bounds must be set first, as onSizeChanged does, or the path is empty.
    */
   public final void rebuildOutlinePath() {
      if (this.outlineDirty) {
         float top = this.getTopCornerRadius();
         float bottom = this.getBottomCornerRadius();
         float[] radii = this.cornerRadii;
         radii[0] = top;
         radii[1] = top;
         radii[2] = top;
         radii[3] = top;
         radii[4] = bottom;
         radii[5] = bottom;
         radii[6] = bottom;
         radii[7] = bottom;
         this.outlinePath.reset();
         this.outlinePath.addRoundRect(this.bounds, radii, Path.Direction.CW);
         this.outlinePath.close();
         this.outlineDirty = false;
      }

   }

   public final float getBlurStrengthMultiplier() {
      return this.blurStrengthMultiplier;
   }

   /**
    * Only re-records the blur with the new sigma; the capture padding also depends on this
    * multiplier but changes only at the next capture.
    */
   public final void setBlurStrengthMultiplier(float value) {
      this.blurStrengthMultiplier = value;
      this.blurDirty = true;
      this.invalidate();
   }

   public final float getCornerRadiusMultiplier() {
      return this.cornerRadiusMultiplier;
   }

   /**
    * invalidateOutline makes the view ask its OutlineProvider again, so the outline clip and the
    * drawn path are refreshed together.
    */
   public final void setCornerRadiusMultiplier(float value) {
      this.cornerRadiusMultiplier = value;
      this.outlineDirty = true;
      this.invalidateOutline();
      this.invalidate();
   }

   public final float getTopCornerRadiusMultiplier() {
      return this.topCornerRadiusMultiplier;
   }

   public final void setTopCornerRadiusMultiplier(float value) {
      this.topCornerRadiusMultiplier = value;
      this.outlineDirty = true;
      this.invalidateOutline();
      this.invalidate();
   }

   public final float getBottomCornerRadiusMultiplier() {
      return this.bottomCornerRadiusMultiplier;
   }

   public final void setBottomCornerRadiusMultiplier(float value) {
      this.bottomCornerRadiusMultiplier = value;
      this.outlineDirty = true;
      this.invalidateOutline();
      this.invalidate();
   }

   public final float getCaptureSampleScale() {
      return this.captureSampleScale;
   }

   /**
    * The bitmap size depends on the scale, so the bitmap, its canvas and the node are dropped, and
    * a capture is forced past the throttle.
    */
   public final void setCaptureSampleScale(float value) {
      this.captureSampleScale = MathUtils.clamp(value, 0.04F, 1.0F);
      this.blurCanvas = null;
      Bitmap bitmap = this.blurBitmap;
      if (bitmap != null) {
         bitmap.recycle();
      }

      this.blurBitmap = null;
      this.blurNode = null;
      this.blurDirty = true;
      this.requestCapture(true);
   }

   public final float getOverlayAlphaFraction() {
      return this.overlayAlphaFraction;
   }

   public final void setOverlayAlphaFraction(float value) {
      this.overlayAlphaFraction = value;
      this.invalidate();
   }

   public final Integer getOverlayColorOverride() {
      return this.overlayColorOverride;
   }

   public final void setOverlayColorOverride(Integer value) {
      this.overlayColorOverride = value;
      this.invalidate();
   }

   public final float getStrokeAlphaFraction() {
      return this.strokeAlphaFraction;
   }

   public final void setStrokeAlphaFraction(float value) {
      this.strokeAlphaFraction = value;
      this.invalidate();
   }

   public final Integer getStrokeColorOverride() {
      return this.strokeColorOverride;
   }

   public final void setStrokeColorOverride(Integer value) {
      this.strokeColorOverride = value;
      this.invalidate();
   }

   public final long getMinRefreshIntervalMs() {
      return this.minRefreshIntervalMs;
   }

   public final void setMinRefreshIntervalMs(long value) {
      long interval;
      // Floors the interval at 16 ms; a request for 8 ms is stored as 16.
      if (value < 16L) {
         interval = 16L;
      } else {
         interval = value;
      }

      this.minRefreshIntervalMs = interval;
   }

   public final boolean getRefreshOnGlobalLayoutEnabled() {
      return this.refreshOnGlobalLayoutEnabled;
   }

   public final void setRefreshOnGlobalLayoutEnabled(boolean enabled) {
      this.refreshOnGlobalLayoutEnabled = enabled;
   }

   public final boolean getRefreshOnScrollEnabled() {
      return this.refreshOnScrollEnabled;
   }

   public final void setRefreshOnScrollEnabled(boolean enabled) {
      this.refreshOnScrollEnabled = enabled;
   }

   /**
    * A null source falls back to the root view at capture time.
    */
   public final void setBackdropSource(View source) {
      this.backdropSource = source;
      this.requestCapture(false);
   }

   @Override
   public final void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Listeners and capture exist only on API 31 and up, where RenderEffect exists; older
      // versions draw only the overlay, stroke and children.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
         ScrollListener scroll = new ScrollListener(this);
         LayoutListener layout = new LayoutListener(this);
         this.scrollListener = scroll;
         this.layoutListener = layout;
         this.getViewTreeObserver().addOnScrollChangedListener(scroll);
         this.getViewTreeObserver().addOnGlobalLayoutListener(layout);
         this.requestCapture(false);
      }

   }

   @Override
   public final void onDetachedFromWindow() {
      ScrollListener scroll = this.scrollListener;
      // isAlive is checked because removing a listener from a dead ViewTreeObserver throws
      // IllegalStateException.
      if (scroll != null && this.getViewTreeObserver().isAlive()) {
         this.getViewTreeObserver().removeOnScrollChangedListener(scroll);
      }

      LayoutListener layout = this.layoutListener;
      if (layout != null && this.getViewTreeObserver().isAlive()) {
         this.getViewTreeObserver().removeOnGlobalLayoutListener(layout);
      }

      this.scrollListener = null;
      this.layoutListener = null;
      // Resets all capture state so a later attach starts fresh; a null blurBitmap alone makes the
      // next draw capture again, even with captureDirty false.
      this.refreshPending = false;
      this.blurCanvas = null;
      Bitmap bitmap = this.blurBitmap;
      if (bitmap != null) {
         bitmap.recycle();
      }

      this.blurBitmap = null;
      this.blurNode = null;
      this.lastBlurSource = null;
      this.blurDirty = true;
      this.captureDirty = false;
      super.onDetachedFromWindow();
   }

   @Override
   public final void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // Bounds are set before the rebuild so the outline path matches the new size.
      this.bounds.set(0.0F, 0.0F, (float)w, (float)h);
      this.outlineDirty = true;
      this.rebuildOutlinePath();
      // A resize changes the bitmap size, so the old capture and node are dropped and a new
      // capture is requested.
      if (w != oldw || h != oldh) {
         this.blurCanvas = null;
         Bitmap bitmap = this.blurBitmap;
         if (bitmap != null) {
            bitmap.recycle();
         }

         this.blurBitmap = null;
         this.blurNode = null;
         this.blurDirty = true;
         this.requestCapture(false);
      }

   }

   @Override
   public final void dispatchDraw(Canvas canvas) {
      // While a capture draws the source, nothing of this view is drawn, children included.
      if (this.capturing) {
         return;
      }

      this.rebuildOutlinePath();
      int saveCount = canvas.save();
      Path outlinePath = this.outlinePath;
      canvas.clipPath(outlinePath);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
         // The capture itself runs here, triggered by captureDirty from requestCapture or by
         // having no bitmap yet.
         if (this.captureDirty || this.blurBitmap == null) {
            View source = this.backdropSource;
            Bitmap captured;
            // Falls back to the root view when no source was set; a zero-sized host skips the
            // capture.
            if ((source != null || (source = this.getRootView()) != null) && this.getWidth() > 0 && this.getHeight() > 0) {
               // The capture extends past the view by the blur radius on every side.
               float ratio = this.blurStrengthMultiplier;
               // Multipliers below 1 are raised to 1, so the padding is never less than the blur
               // radius; radius 20 with multiplier 0.5 gives padding 20, and a 1000x150 view gives
               // a 1040x190 capture area.
               int capturePadding = Math.round(this.getBlurRadius() * (ratio < 1.0F ? 1.0F : ratio));
               float width = (float)(this.getWidth() + (capturePadding << 1));
               float height = (float)(this.getHeight() + (capturePadding << 1));
               float sampleScale = this.captureSampleScale;
               // With scale 0.14 that 1040x190 area becomes 146x27 (145.6 and 26.6 rounded); each
               // side is kept at 1 px or more.
               int bitmapWidth = Math.round(width * sampleScale);
               if (bitmapWidth < 1) {
                  bitmapWidth = 1;
               }

               int bitmapHeight = Math.round(sampleScale * height);
               if (bitmapHeight < 1) {
                  bitmapHeight = 1;
               }

               captured = this.blurBitmap;
               // An existing bitmap is reused unless its size no longer matches.
               if (captured == null || captured.getWidth() != bitmapWidth || captured.getHeight() != bitmapHeight) {
                  if (captured != null) {
                     captured.recycle();
                  }

                  Object result;
                  try {
                     // An allocation failure, such as OutOfMemoryError, leaves blurBitmap null;
                     // captureDirty then stays set, so the next draw tries again.
                     result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                  } catch (Throwable e) {
                     result = new ResultFailure(e);
                  }

                  captured = (Bitmap)(result instanceof ResultFailure ? null : result);
                  this.blurBitmap = captured;
               }

               if (captured != null) {
                  // Pre-filling with the theme background keeps transparent parts of the source
                  // from showing pixels of the previous capture.
                  captured.eraseColor(MaterialColors.getColor(this.getContext(), android.R.attr.colorBackground, -16777216));
                  Canvas captureCanvas = this.blurCanvas;
                  if (captureCanvas == null) {
                     captureCanvas = new Canvas(captured);
                     this.blurCanvas = captureCanvas;
                  }

                  // setBitmap rebinds a reused canvas when the bitmap was just reallocated.
                  captureCanvas.setBitmap(captured);
                  captureCanvas.save();
                  try {
                     int[] hostLocation = new int[2];
                     int[] sourceLocation = new int[2];
                     this.getLocationOnScreen(hostLocation);
                     source.getLocationOnScreen(sourceLocation);
                     // Scale first, then translate in view pixels: the source's origin lands at
                     // its screen offset from the host plus padding, so the host's top-left minus
                     // padding maps to the bitmap origin. A host at y 2000, source at 0 and
                     // padding 20 translate by -1980.
                     captureCanvas.scale((float)bitmapWidth / width, (float)bitmapHeight / height);
                     captureCanvas.translate((float)(sourceLocation[0] - hostLocation[0] + capturePadding), (float)(sourceLocation[1] - hostLocation[1] + capturePadding));
                     // The clip is the padded host area in source coordinates, from 1980 to 1980
                     // plus the padded height in that example, so the source draws only what the
                     // bitmap holds.
                     float left = (float)(hostLocation[0] - sourceLocation[0] - capturePadding);
                     float top = (float)(hostLocation[1] - sourceLocation[1] - capturePadding);
                     captureCanvas.clipRect(left, top, width + left, height + top);
                     this.capturing = true;
                     source.draw(captureCanvas);
                     this.capturedPadding = capturePadding;
                     this.blurDirty = true;
                  } finally {
                     this.capturing = false;
                     captureCanvas.restore();
                  }
               }
            } else {
               captured = null;
            }

            // Only a successful capture clears captureDirty.
            if (captured != null) {
               this.captureDirty = false;
               this.blurDirty = true;
            }
         }

         Bitmap bitmap = this.blurBitmap;
         if (bitmap != null) {
            int padding = this.capturedPadding;
            Rect sourceRect = this.sourceRect;
            RectF bounds = this.bounds;
            Paint blurPaint = this.blurPaint;
            // A software canvas (a snapshot of the window) cannot draw render nodes; it gets the
            // down-sampled capture without the blur effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && canvas.isHardwareAccelerated()) {
               if (this.getWidth() > 0 && this.getHeight() > 0) {
                  RenderNode node = this.blurNode;
                  if (node == null) {
                     node = new RenderNode("FloatingBottomNavigationHostBlur");
                     this.blurNode = node;
                     this.blurDirty = true;
                  }

                  float ratio = this.blurStrengthMultiplier;
                  // Sigma is half of radius times multiplier, with the multiplier floored at 0.1
                  // and the result at 1; radius 20 and multiplier 1 give 10, and multiplier 0
                  // gives 1.
                  float sigma = this.getBlurRadius() * (ratio < 0.1F ? 0.1F : ratio) / 2.0F;
                  if (sigma < 1.0F) {
                     sigma = 1.0F;
                  }

                  // Re-records only when an input differs from the last recording; otherwise the
                  // node recorded earlier is drawn again.
                  if (this.blurDirty || this.lastBlurSource != bitmap || this.lastBlurPadding != padding || this.lastWidth != this.getWidth() || this.lastHeight != this.getHeight() || this.lastBlurRadius != sigma) {
                     node.setPosition(0, 0, this.getWidth(), this.getHeight());
                     node.setRenderEffect(RenderEffect.createBlurEffect(sigma, sigma, Shader.TileMode.CLAMP));
                     RecordingCanvas recordingCanvas = node.beginRecording(this.getWidth(), this.getHeight());

                     try {
                        // Without padding the whole bitmap is stretched to the bounds; with
                        // padding, only the inner area from computeSourceRect is.
                        if (padding <= 0) {
                           recordingCanvas.drawBitmap(bitmap, null, bounds, blurPaint);
                        } else {
                           this.computeSourceRect(bitmap, padding);
                           recordingCanvas.drawBitmap(bitmap, sourceRect, bounds, blurPaint);
                        }
                     } finally {
                        node.endRecording();
                     }

                     // The bitmap reference is remembered, not its pixels; a new capture into the
                     // same bitmap is caught by blurDirty, which the capture sets.
                     this.lastBlurSource = bitmap;
                     this.lastBlurPadding = padding;
                     this.lastWidth = this.getWidth();
                     this.lastHeight = this.getHeight();
                     this.lastBlurRadius = sigma;
                     this.blurDirty = false;
                  }

                  canvas.drawRenderNode(node);
               }
            } else if (padding > 0 && this.getWidth() > 0 && this.getHeight() > 0) {
               this.computeSourceRect(bitmap, padding);
               canvas.drawBitmap(bitmap, sourceRect, bounds, blurPaint);
            } else {
               canvas.drawBitmap(bitmap, null, bounds, blurPaint);
            }
         }
      }

      int baseFill = MaterialColors.getColor(this.getContext(), R.attr.colorSurface, -16777216);
      Integer overlayOverride = this.overlayColorOverride;
      int overlayColor;
      if (overlayOverride != null) {
         overlayColor = overlayOverride.intValue();
      } else {
         overlayColor = baseFill;
      }

      // The alpha fraction is clamped to 0..1 and scaled to 255; the default 0.65 becomes
      // round(165.75) = 166.
      overlayColor = ColorUtils.setAlphaComponent(overlayColor, Math.round(MathUtils.clamp(this.overlayAlphaFraction, 0.0F, 1.0F) * 255.0F));
      Paint overlay = this.overlayPaint;
      overlay.setColor(overlayColor);
      // Fill and stroke share the outline path under its clip, so the half of the stroke width
      // lying outside the path is cut away.
      canvas.drawPath(outlinePath, overlay);
      baseFill = MaterialColors.getColor(this.getContext(), R.attr.colorOnSurface, -1);
      Integer strokeOverride = this.strokeColorOverride;
      if (strokeOverride != null) {
         overlayColor = strokeOverride.intValue();
      } else {
         overlayColor = baseFill;
      }

      overlayColor = ColorUtils.setAlphaComponent(overlayColor, Math.round(MathUtils.clamp(this.strokeAlphaFraction, 0.0F, 1.0F) * 255.0F));
      Paint stroke = this.strokePaint;
      stroke.setColor(overlayColor);
      stroke.setStrokeWidth(this.getStrokeWidth());
      canvas.drawPath(outlinePath, stroke);
      // Children get a fresh save with the same clip and are drawn last, above the blur, overlay
      // and stroke, and cut to the rounded shape.
      canvas.restoreToCount(saveCount);
      saveCount = canvas.save();
      canvas.clipPath(outlinePath);
      super.dispatchDraw(canvas);
      canvas.restoreToCount(saveCount);
   }

   // Maps the view's area inside the padded capture to bitmap coordinates.
   public final void computeSourceRect(Bitmap bitmap, int padding) {
      // With width 1000 and padding 20 the capture width is 1040; for a 146 px bitmap, captureX =
      // round(20 / 1040 * 146) = 3, and the rect spans 3 to 143.
      int captureWidth = this.getWidth() + (padding << 1);
      int captureHeight = this.getHeight() + (padding << 1);
      int captureX = Math.round((float)padding / (float)captureWidth * (float)bitmap.getWidth());
      int captureY = Math.round((float)padding / (float)captureHeight * (float)bitmap.getHeight());
      int left = captureX;
      // The clamps keep the rect inside the bitmap and at least 1 px wide and high when the
      // padding is large relative to the view.
      if (left > bitmap.getWidth() - 1) {
         left = bitmap.getWidth() - 1;
      }

      int top = captureY;
      if (top > bitmap.getHeight() - 1) {
         top = bitmap.getHeight() - 1;
      }

      int right = bitmap.getWidth() - captureX;
      if (right < captureX + 1) {
         right = captureX + 1;
      }

      int bottom = bitmap.getHeight() - captureY;
      if (bottom < captureY + 1) {
         bottom = captureY + 1;
      }

      this.sourceRect.set(left, top, right, bottom);
   }

   /**
    * Does nothing below API 31 or when detached. Unless ignoreThrottle is set, a request sooner
    * than minRefreshIntervalMs after the last accepted one posts one delayed runnable and returns;
    * with interval 32, last at 100 and now 110, it is posted 22 ms later.
    */
   public final void requestCapture(boolean ignoreThrottle) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
         if (this.isAttachedToWindow()) {
            long now = SystemClock.uptimeMillis();
            if (!ignoreThrottle) {
               boolean pending = this.refreshPending;
               if (pending) {
                  return;
               }

               long delta = now - this.lastCaptureTime;
               long interval = this.minRefreshIntervalMs;
               if (delta < interval) {
                  if (!pending) {
                     this.refreshPending = true;
                     this.postDelayed(new InitRunnable(this, (byte)8), interval - delta);
                  }

                  return;
               }
            }

            // An accepted request only marks the capture dirty and schedules a frame; the capture
            // runs in the next dispatchDraw.
            this.refreshPending = false;
            this.lastCaptureTime = now;
            this.captureDirty = true;
            this.postInvalidateOnAnimation();
         }

      }
   }

   /**
    * Returns the base radius times cornerRadiusMultiplier, without the top or bottom ratios.
    */
   public static final float effectiveCornerRadiusOf(FloatingBottomNavigationHost host) {
      return host.getEffectiveCornerRadius();
   }

   public FloatingBottomNavigationHost(Context context) {
      // 6 has the bit value 2 set and drops attrs, which is null here anyway; 4 & 2 is zero, so
      // the two-argument form keeps attrs.
      this(context, null, 6);
   }

   public FloatingBottomNavigationHost(Context context, AttributeSet attrs) {
      this(context, attrs, 4);
   }

   // Bit 2 of defaultsMask drops the attribute set.
   public FloatingBottomNavigationHost(Context context, AttributeSet attrs, int defaultsMask) {
      super(context, (defaultsMask & 2) != 0 ? null : attrs, 0);
      // STROKE style makes drawPath in dispatchDraw outline the shape rather than fill it.
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.STROKE);
      this.strokePaint = paint;
      this.blurRadiusLazy = LazyKt.lazy(new LazyFloatSupplier(this, (byte)0));
      this.cornerRadiusLazy = LazyKt.lazy(new LazyFloatSupplier(this, (byte)1));
      this.strokeWidthLazy = LazyKt.lazy(new LazyFloatSupplier(this, (byte)2));
      // The dirty flags start set so the first draw builds the outline and records the blur.
      this.blurDirty = true;
      this.lastBlurPadding = -1;
      this.lastWidth = -1;
      this.lastHeight = -1;
      this.lastBlurRadius = Float.NaN;
      this.outlineDirty = true;
      this.setWillNotDraw(false);
      this.setOutlineProvider(new OutlineProvider(this));
      this.setClipChildren(false);
      this.setClipToPadding(false);
      this.setClipToOutline(true);
   }
}
