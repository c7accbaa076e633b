/*
 * Holds a parsed vector image as a tree of groups and paths and draws it onto a canvas scaled to a
 * target width and height. drawGroup walks the tree recursively, combining each group's local
 * matrix with its parent's. For each path it builds geometry, applies trimming, then either clips
 * the canvas or fills and strokes with lazily created paints. The path, clip, matrix, measure and
 * paint objects are shared scratch state that every path drawn overwrites. The copy constructor
 * duplicates the group tree and registers named elements in a fresh map.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import java.util.ArrayList;

public final class VectorRenderer {
	public static final Matrix identityMatrix = new Matrix();

	public final VectorGroup rootGroup;
	public float baseWidth;
	public float baseHeight;
	public float viewportWidth;
	public float viewportHeight;
	public int rootAlpha;
	public String rootName;
	public Boolean stateful;

	/**
	 * Maps element names to the copied elements. The copy constructor fills it while cloning the
	 * tree and also adds this renderer under its root name.
	 */
	public final NamedObjectMap namedObjects;

	public Paint strokePaint;
	public Paint fillPaint;

	public PathMeasure pathMeasure;
	/**
	 * renderPath, clipPath and pathMatrix are reused for every path drawn, so no path keeps its
	 * geometry after its own turn.
	 */
	public final Path renderPath;
	public final Path clipPath;
	public final Matrix pathMatrix;

	public VectorRenderer() {
		this.rootName = null;
		this.stateful = null;
		this.namedObjects = new NamedObjectMap(0);
		this.rootGroup = new VectorGroup();
		this.renderPath = new Path();
		this.clipPath = new Path();
		this.pathMatrix = new Matrix();
		this.baseWidth = 0.0f;
		this.baseHeight = 0.0f;
		this.viewportWidth = 0.0f;
		this.viewportHeight = 0.0f;
		this.rootAlpha = 255;
	}

	public VectorRenderer(VectorRenderer other) {
		this.rootName = null;
		this.stateful = null;
		this.namedObjects = new NamedObjectMap(0);
		// Copies the child tree into a fresh name map, so the copy never shares mutable groups
		// with the source.
		this.rootGroup = new VectorGroup(other.rootGroup, this.namedObjects);
		this.renderPath = new Path(other.renderPath);
		this.clipPath = new Path(other.clipPath);
		this.pathMatrix = new Matrix();
		this.baseWidth = other.baseWidth;
		this.baseHeight = other.baseHeight;
		this.viewportWidth = other.viewportWidth;
		this.viewportHeight = other.viewportHeight;
		this.rootAlpha = other.rootAlpha;
		this.rootName = other.rootName;
		String rootName2 = other.rootName;
		if (rootName2 != null) {
			this.namedObjects.put(rootName2, this);
		}
		this.stateful = other.stateful;
	}

	/**
	 * The group's stackedMatrix becomes parent times local. The save/restore pair limits any clip
	 * added by a clip path to this group and its later siblings and descendants.
	 */
	public final void drawGroup(VectorGroup group, Matrix parentMatrix, Canvas canvasIn, int w, int h) {
		Canvas canvas = canvasIn;
		Matrix matrix = group.stackedMatrix;
		ArrayList<VectorElement> arrayList = group.children;
		matrix.set(parentMatrix);
		matrix.preConcat(group.localMatrix);
		canvas.save();
		for (int i = 0; i < arrayList.size(); i++) {
			VectorElement drawable = arrayList.get(i);
			if (drawable instanceof VectorGroup) {
				VectorGroup group2 = (VectorGroup) drawable;
				drawGroup(group2, matrix, canvas, w, h);
			} else if (drawable instanceof VectorPath) {
				VectorPath path = (VectorPath) drawable;
				// Maps viewport units to pixels. For example a 24-unit viewport drawn at w = 48
				// gives scaleX = 2.
				float scaleX = ((float) w) / this.viewportWidth;
				float scaleY = ((float) h) / this.viewportHeight;
				float min = Math.min(scaleX, scaleY);
				Matrix matrix2 = this.pathMatrix;
				matrix2.set(matrix);
				matrix2.postScale(scaleX, scaleY);
				// scale factor of the group matrix, derived from its determinant and the longer unit vector
				float[] fArr = {0.0f, 1.0f, 1.0f, 0.0f};
				matrix.mapVectors(fArr);
				float hypot = (float) Math.hypot((double) fArr[0], (double) fArr[1]);
				float hypot2 = (float) Math.hypot((double) fArr[2], (double) fArr[3]);
				float f = (fArr[0] * fArr[3]) - (fArr[1] * fArr[2]);
				float max = Math.max(hypot, hypot2);
				// For a uniform scale of 2, the vectors become (0,2) and (2,0). The determinant is
				// -4, the larger length is 2, and abs is 2. A matrix that collapses area gives 0,
				// and then the path is skipped.
				float abs = max > 0.0f ? Math.abs(f) / max : 0.0f;
				if (abs != 0.0f) {
					Path path2 = this.renderPath;
					path2.reset();
					PathNode[] nodes = path.nodes;
					if (nodes != null) {
						GraphicsHelper.buildPath(nodes, path2);
					}
					Path path3 = this.clipPath;
					path3.reset();
					if (path instanceof ClipVectorPath) {
						// fillRule 0 selects non-zero winding; any other value selects even-odd.
						path3.setFillType(path.fillRule == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
						path3.addPath(path2, matrix2);
						canvas.clipPath(path3);
					} else {
						FullVectorPath fullPath = (FullVectorPath) path;
						float f2 = fullPath.trimStart;
						// trim the path to the [start, end] window shifted by the offset, wrapping around
						if (!(f2 == 0.0f && fullPath.trimEnd == 1.0f)) {
							float f3 = fullPath.trimOffset;
							// With trimStart 0.5, trimEnd 1 and trimOffset 0.25, the window
							// becomes 0.75 to 0.25. Start then exceeds end, so two segments are
							// joined: 0.75L to L, then 0 to 0.25L.
							float f5 = (f2 + f3) % 1.0f;
							float f6 = (fullPath.trimEnd + f3) % 1.0f;
							PathMeasure pathMeasure2 = this.pathMeasure;
							if (pathMeasure2 == null) {
								pathMeasure2 = new PathMeasure();
								this.pathMeasure = pathMeasure2;
							}
							// The measure object is created once and reused. The full untrimmed
							// path is measured before renderPath is reset to receive the segments.
							pathMeasure2.setPath(path2, false);
							float length = pathMeasure2.getLength();
							float f8 = f5 * length;
							float f9 = f6 * length;
							path2.reset();
							if (f8 > f9) {
								pathMeasure2.getSegment(f8, length, path2, true);
								pathMeasure2.getSegment(0.0f, f9, path2, true);
							} else {
								pathMeasure2.getSegment(f8, f9, path2, true);
							}
							path2.rLineTo(0.0f, 0.0f);
						}
						path3.addPath(path2, matrix2);
						ColorSource fillColor = fullPath.fillColor;
						// Filling is skipped entirely when there is no shader and the color is
						// fully zero.
						if (((Shader) fillColor.shader) != null || fillColor.color != 0) {
							if (this.fillPaint == null) {
								Paint paint = new Paint(1);
								this.fillPaint = paint;
								paint.setStyle(Paint.Style.FILL);
							}
							Paint paint2 = this.fillPaint;
							Shader shader = (Shader) fillColor.shader;
							if (shader != null) {
								// A gradient shader gets the same matrix as the path, so it
								// follows the path's transform and viewport scale.
								shader.setLocalMatrix(matrix2);
								paint2.setShader(shader);
								paint2.setAlpha(Math.round(fullPath.fillAlpha * 255.0f));
							} else {
								paint2.setShader(null);
								paint2.setAlpha(255);
								int i2 = fillColor.color;
								float f10 = fullPath.fillAlpha;
								PorterDuff.Mode mode = VectorImage.defaultTintMode;
								// The path alpha scales only the color's own alpha byte,
								// truncating. Alpha 255 with fillAlpha 0.5 gives 127, and the RGB
								// bits are kept.
								paint2.setColor(i2 & 16777215 | (((int) (((float) Color.alpha(i2)) * f10)) << 24));
							}
							paint2.setColorFilter(null);
							path3.setFillType(fullPath.fillRule == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
							canvas.drawPath(path3, paint2);
						}
						ColorSource strokeColor = fullPath.strokeColor;
						if (((Shader) strokeColor.shader) != null || strokeColor.color != 0) {
							if (this.strokePaint == null) {
								Paint paint3 = new Paint(1);
								this.strokePaint = paint3;
								paint3.setStyle(Paint.Style.STROKE);
							}
							Paint paint4 = this.strokePaint;
							Paint.Join join = fullPath.strokeLineJoin;
							if (join != null) {
								paint4.setStrokeJoin(join);
							}
							Paint.Cap cap = fullPath.strokeLineCap;
							if (cap != null) {
								paint4.setStrokeCap(cap);
							}
							paint4.setStrokeMiter(fullPath.strokeMiterLimit);
							Shader shader2 = (Shader) strokeColor.shader;
							if (shader2 != null) {
								shader2.setLocalMatrix(matrix2);
								paint4.setShader(shader2);
								paint4.setAlpha(Math.round(fullPath.strokeAlpha * 255.0f));
							} else {
								paint4.setShader((Shader) null);
								paint4.setAlpha(255);
								int i3 = strokeColor.color;
								float f11 = fullPath.strokeAlpha;
								PorterDuff.Mode mode2 = VectorImage.defaultTintMode;
								paint4.setColor(i3 & 16777215 | (((int) (((float) Color.alpha(i3)) * f11)) << 24));
							}
							paint4.setColorFilter(null);
							// Stroke width follows both the viewport scale and the group scale.
							// Width 1 with min 2 and abs 2 draws a 4-pixel line.
							paint4.setStrokeWidth(fullPath.strokeWidth * (min * abs));
							canvas.drawPath(path3, paint4);
						}
					}
				}
			}
		}
		canvas.restore();
	}

	/**
	 * rootAlpha is kept on the 0 to 255 scale.
	 */
	public int getRootAlpha() {
		return this.rootAlpha;
	}

	public void setRootAlpha(int i) {
		this.rootAlpha = i;
	}

	public float getAlpha() {
		return ((float) getRootAlpha()) / 255.0f;
	}

	/**
	 * Truncates rather than rounds, so setAlpha(0.5f) stores 127 and getAlpha then returns about
	 * 0.498.
	 */
	public void setAlpha(float f) {
		setRootAlpha((int) (f * 255.0f));
	}
}
