/*
 * An image view that ties its height to its measured width and paints up to two layers over the
 * image in onDraw: a full-size tint and a vertical gradient across the bottom half. The gradient's
 * shader is built on the first draw that has a height. Setting new colours drops the shader, so
 * the next draw rebuilds it. A zero overlay colour, or fewer than two gradient colours, turns the
 * matching layer off.
 */
package dev.ralvirex.frames.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A wallpaper's image on a card: as tall as 4/3 of its width, with an optional colour overlay and
 * a gradient over its lower half.
 */
public class PortraitImageView extends AppCompatImageView {
    /**
     * Both paints are allocated once and reused on every draw.
     */
    private final Paint overlayPaint = new Paint();
    private final Paint gradientPaint = new Paint();
    private int overlayColor;
    /**
     * Null until it is set; at least two colours are needed, because LinearGradient requires two.
     */
    private int[] gradientColors;

    public PortraitImageView(Context context) {
        this(context, null);
    }

    public PortraitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CENTER_CROP fills the fixed-ratio box and crops whatever overflows.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
    }

    public void setGradientColors(int[] colors) {
        gradientColors = colors;
        // Clearing the shader makes the next onDraw build one from the new colours.
        gradientPaint.setShader(null);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height measured by super is replaced: a width of 300 gives 400, and because integer
        // division rounds down, 301 gives 401.
        setMeasuredDimension(width, width * 4 / 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An int colour of 0 is fully transparent, and here it means no overlay.
        if (overlayColor != 0) {
            overlayPaint.setColor(overlayColor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
        }
        // Checking the height avoids building a zero-length gradient before layout.
        if (gradientColors != null && gradientColors.length > 1 && getHeight() > 0) {
            if (gradientPaint.getShader() == null) {
                // The gradient runs from the middle (height/2) to the bottom edge; null positions
                // space the colours evenly, and CLAMP holds the end colours.
                gradientPaint.setShader(new LinearGradient(0, getHeight() / 2f, 0, getHeight(),
                        withoutAlpha(gradientColors), null, Shader.TileMode.CLAMP));
            }
            canvas.drawRect(0, getHeight() / 2f, getWidth(), getHeight(), gradientPaint);
        }
    }

    // The gradient starts transparent at the middle and ends in the given colours.
    private static int[] withoutAlpha(int[] colors) {
        int[] result = colors.clone();
        // The mask keeps the first colour's RGB and clears its alpha byte, so 0xFF102030 becomes
        // 0x00102030; the array is cloned first, so the caller's array is untouched.
        result[0] = result[0] & 0x00FFFFFF;
        return result;
    }
}
