// Moved out of TaskDispatcher.java: the kinds the build constructs none of (library internals,
// other versions' screens). Kind 12 stays in TaskDispatcher.java. Left out of the build (see README).

package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.work.impl.WorkDatabase;

import dev.ralvirex.frames.ui.activities.AboutActivity;
import dev.ralvirex.frames.ui.activities.MuzeiSettingsActivity;
import dev.ralvirex.kuper.app.CustomCollectionActivity;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * One FragmentFactory that runs many unrelated deferred actions, chosen by kind. Each kind casts
 * target to its own type, so a mismatched pair fails with ClassCastException when invoked.
 */
public final class TaskDispatcher implements FragmentFactory {
   /**
    * Picks the case invoke runs. It is fixed at construction, so one dispatcher always repeats the
    * same action.
    */
   public final byte kind;
   /**
    * The single captured object. Each case casts it to its own type, and some cases only return or
    * unwrap it.
    */
   public final Object target;

   /**
    * The pair is stored unchecked, and a target that does not fit its kind fails only inside
    * invoke.
    */
   public TaskDispatcher(Object target, byte kind) {
      this.kind = kind;
      this.target = target;
   }

   // Runs the deferred action selected by kind on the captured target.
   @Override
   public final Object invoke() {
      // Every throwable, checked ones included, leaves through sneakyThrow unwrapped, so callers
      // see the exact exception a case raised.
      try {
         // These locals are shared defaults: unit is returned by the side-effect cases,
         // memoryCache stays null unless case 19 builds one, and fallback is the false that case
         // 20 may return.
         byte kind = this.kind;
         MemoryCache memoryCache = null;
         Unit unit = Unit.INSTANCE;
         boolean fallback = false;
         Object target = this.target;
         switch (kind) {
         case 0: {
            // A new FramesGridFragment is returned for the activity each time this runs.
            AboutActivity activity = (AboutActivity) target;
            int ignored = AboutActivity.M;
            return new FramesGridFragment(activity);
         }
         case 1: {
            // A value that parses to no locale tags falls back to LocaleTags.DEFAULT rather than
            // applying an empty list.
            LocaleTags locales = LocaleTags.parse((String) ((ValueHolder) target).value);
            if (locales.isEmpty()) {
               locales = LocaleTags.DEFAULT;
            }
            // The parsed tags, or the default ones, go to AppLocales.apply, and the case returns
            // unit.
            AppLocales.apply(locales);
            return unit;
         }
         case 2: {
            ItemUtils items = (ItemUtils) target;
            // The ItemTask is posted to a MainHandler, so invoke returns before that task runs.
            new MainHandler().post(new ItemTask(items, (byte) 0));
            return unit;
         }
         case 3:
            ((ToggleTarget) target).toggle(false);
            return unit;
         case 4: {
            ((SwitchCallback) target).complete(null);
            return unit;
         }
         case 5: {
            // Restarts the activity as a fresh instance of the same class, carrying over the
            // current intent's extras.
            Activity activity = (RestartableActivity) target;
            // Using the runtime class means a subclass restarts as itself, not as its parent.
            Class activityClass = activity.getClass();
            Intent intent = new Intent(activity, activityClass);
            Intent currentIntent = activity.getIntent();
            if (currentIntent != null) {
               Bundle extras = currentIntent.getExtras();
               if (extras != null) {
                  intent.putExtras(extras);
               }
            }
            // clear top
            intent.setFlags(intent.getFlags() | 0x4000000);
            activity.startActivity(intent);
            // The fade transition is set both after startActivity and after finish.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            activity.finish();
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return unit;
         }
         case 6:
            // Whatever FutureUtils.from builds from the source is returned as is.
            return FutureUtils.from((FutureSource) target);
         case 7: {
            // Decodes in two passes: a bounds pass picks orientation, config, sample size and
            // density scale, then a full decode and an optional flip or rotate produce the result.
            ImageTask task = (ImageTask) target;
            BitmapFactory.Options options = new BitmapFactory.Options();
            DecodeParams params = task.params;
            BufferedSource bufferedSource = ((SourceHolder) task.source).openSource();
            // The tracked wrapper records read errors in its error field, which is checked after
            // the bounds pass, after the EXIF read and after the full decode.
            PeekableBufferedSource tracked = new PeekableBufferedSource(bufferedSource);
            InputStreamSource source = new InputStreamSource(tracked);
            // The first pass reads only the bounds and MIME type, through a peeking stream, so the
            // full decode still starts at the beginning of the source.
            options.inJustDecodeBounds = true;
            PeekableSourceInputStream boundsPeek = new PeekableSourceInputStream(source);
            InputStreamSource boundsSource = new InputStreamSource(boundsPeek);
            BitmapFactory.decodeStream(new StreamReader(boundsSource, (byte) 1), null, options);
            // The wrapping source records read failures. A recorded failure is rethrown so a
            // broken read surfaces as that error rather than as undecodable data.
            Exception error = tracked.error;
            if (error != null) {
               throw error;
            }
            options.inJustDecodeBounds = false;
            Paint paint = AllCapsTransformationHolder.paint;
            String outMimeType = options.outMimeType;
            Orientation orientation;
            // Only these formats are checked for EXIF orientation; any other type, or a null type,
            // gets the default orientation.
            if (outMimeType != null && (outMimeType.equals("image/jpeg")
                  || outMimeType.equals("image/webp") || outMimeType.equals("image/heic")
                  || outMimeType.equals("image/heif"))) {
               boolean exifAvailable = ExifReader.available;
               PeekableSourceInputStream exifPeek = new PeekableSourceInputStream(source);
               InputStreamSource exifSource = new InputStreamSource(exifPeek);
               StreamReader exifInput = new StreamReader(exifSource, (byte) 1);
               ExifStream exifStream = new ExifStream(exifInput);
               ExifReader exif = new ExifReader(exifStream);
               // EXIF is read through its own peeking stream, so the full decode still starts from
               // the beginning of the source.
               int exifOrientation = exif.orientation();
               // Per EXIF, orientations 2, 4, 5 and 7 are mirrored. Paired with the rotation, 4 is
               // a flip plus 180, 5 a flip plus 270, and 7 a flip plus 90.
               boolean flipped = exifOrientation == 2 || exifOrientation == 7 || exifOrientation == 4
                     || exifOrientation == 5;
               int degrees;
               // For example, orientation 6 gives 90 degrees with no flip, 7 gives 90 degrees with
               // a flip, and 1 or any unknown value gives 0.
               switch (exif.orientation()) {
               case 3:
               case 4:
                  degrees = 180;
                  break;
               case 5:
               case 8:
                  degrees = 270;
                  break;
               case 6:
               case 7:
                  degrees = 90;
                  break;
               default:
                  degrees = 0;
                  break;
               }
               orientation = new Orientation(degrees, flipped);
            } else {
               // Orientation.INSTANCE is used for every type that skips the EXIF check.
               orientation = Orientation.INSTANCE;
            }
            int rotation = orientation.degrees;
            boolean flip = orientation.flipped;
            // Checked again because the EXIF read may have recorded a failure in the same tracker.
            error = tracked.error;
            if (error != null) {
               throw error;
            }
            options.inMutable = false;
            Option colorSpaceOption = DecodeOptions.colorSpace;
            ColorSpace colorSpace = (ColorSpace) OptionUtils.get(params, colorSpaceOption);
            Context context = params.context;
            // Only a non-null color space replaces the platform default.
            if (colorSpace != null) {
               options.inPreferredColorSpace = (ColorSpace) OptionUtils.get(params, colorSpaceOption);
            }
            options.inPremultiplied = (Boolean) OptionUtils.get(params, DecodeOptions.premultiplied);
            Bitmap.Config config = (Bitmap.Config) OptionUtils.get(params, DecodeOptions.bitmapConfig);
            // Rotating or flipping later draws through a Canvas, so a hardware or unset config is
            // replaced with ARGB_8888.
            if ((flip || rotation > 0) && (config == null || config == Bitmap.Config.HARDWARE)) {
               config = Bitmap.Config.ARGB_8888;
            }
            // RGB_565 has no alpha, so it is used only for JPEG and only when the request allows
            // it.
            if ((Boolean) OptionUtils.get(params, DecodeOptions.allowRgb565) && config == Bitmap.Config.ARGB_8888
                  && KotlinHelpers.areEqual(options.outMimeType, "image/jpeg")) {
               config = Bitmap.Config.RGB_565;
            }
            // outConfig was filled in by the bounds pass, so it describes the source, not the
            // request.
            Bitmap.Config outConfig = options.outConfig;
            Bitmap.Config halfFloat = Bitmap.Config.RGBA_F16;
            // A half-float source keeps RGBA_F16 unless a hardware bitmap was asked for.
            options.inPreferredConfig = outConfig == halfFloat && config != Bitmap.Config.HARDWARE ? halfFloat
                  : config;
            int outWidth = options.outWidth;
            int outHeight;
            // With unknown or zero bounds, nothing is sampled or scaled.
            if (outWidth > 0 && (outHeight = options.outHeight) > 0) {
               int srcWidth;
               // For 90 and 270 degrees the width and height are swapped, because the decoded
               // bitmap is rotated afterwards. Sizing therefore uses the upright dimensions.
               if (rotation != 90 && rotation != 270) {
                  srcWidth = outWidth;
               } else {
                  srcWidth = outHeight;
               }
               // Example: a 4000x3000 image with a 90-degree rotation is sized as 3000x4000.
               int srcHeight = outWidth;
               if (rotation != 90 && rotation != 270) {
                  srcHeight = outHeight;
               }
               Size size = params.size;
               Scale scale = params.scale;
               Option maxSizeOption = ImageOptions.maxSize;
               long dstSize = ViewSizeResolverKt.targetSize(srcWidth, srcHeight, size, scale,
                     (Size) OptionUtils.get(params, maxSizeOption));
               // targetSize packs the width into the high 32 bits and the height into the low 32
               // bits.
               int dstWidth = (int) (dstSize >> 32);
               int dstHeight = (int) (dstSize & 0xffffffffL);
               // Sample sizes are powers of two. For a 4000x3000 source and a 1000x1000 target,
               // widthSample is 4 and heightSample is 2. Ordinal 0 takes the smaller (2) and
               // ordinal 1 the larger (4).
               int widthSample = Integer.highestOneBit(srcWidth / dstWidth);
               int heightSample = Integer.highestOneBit(srcHeight / dstHeight);
               int scaleOrdinal = scale.ordinal();
               int sampleSize;
               if (scaleOrdinal != 0) {
                  if (scaleOrdinal != 1) {
                     Failures.unreachable();
                     return null;
                  }
                  sampleSize = Math.max(widthSample, heightSample);
               } else {
                  sampleSize = Math.min(widthSample, heightSample);
               }
               // When the target is larger than the source, the integer division gives 0 and
               // highestOneBit(0) is 0. The sample size is therefore clamped to 1.
               if (sampleSize < 1) {
                  sampleSize = 1;
               }
               options.inSampleSize = sampleSize;
               double sample = sampleSize;
               // These are the dimensions after subsampling; the remaining exact scale is computed
               // from them. With sample 2 the source above becomes 2000x1500, giving scales of 0.5
               // and about 0.667. Ordinal 0 then takes 0.667.
               double sampledWidth = srcWidth / sample;
               double sampledHeight = srcHeight / sample;
               Size maxSize = (Size) OptionUtils.get(params, maxSizeOption);
               double widthScale = dstWidth / sampledWidth;
               double heightScale = dstHeight / sampledHeight;
               int factorOrdinal = scale.ordinal();
               double factor;
               if (factorOrdinal != 0) {
                  if (factorOrdinal != 1) {
                     Failures.unreachable();
                     return null;
                  }
                  // This choice mirrors the sample-size choice. With the 2000x1500 example,
                  // ordinal 0 takes about 0.667 and ordinal 1 takes 0.5.
                  factor = Math.min(widthScale, heightScale);
               } else {
                  factor = Math.max(widthScale, heightScale);
               }
               // A pixel maximum size caps the factor, so the decoded edge never exceeds that many
               // pixels.
               Dimension maxWidth = maxSize.width;
               if (maxWidth instanceof PixelSize) {
                  // Example: a 1500 px width limit on a 2000 px sampled width caps the factor at
                  // 0.75.
                  double limit = ((PixelSize) maxWidth).px / sampledWidth;
                  if (factor > limit) {
                     factor = limit;
                  }
               }
               Dimension maxHeight = maxSize.height;
               if (maxHeight instanceof PixelSize) {
                  double limit = ((PixelSize) maxHeight).px / sampledHeight;
                  if (factor > limit) {
                     factor = limit;
                  }
               }
               // Inexact precision never upscales.
               if (params.precision == Precision.INEXACT && factor > 1.0) {
                  factor = 1.0;
               }
               boolean unscaled;
               // A factor of exactly 1.0 leaves inScaled off and skips the density trick.
               if (factor == 1.0) {
                  unscaled = true;
               } else {
                  unscaled = false;
               }
               options.inScaled = !unscaled;
               if (!unscaled) {
                  if (factor > 1.0) {
                     // BitmapFactory scales by inTargetDensity / inDensity. Pinning one side at
                     // Integer.MAX_VALUE keeps the ratio as precise as an int allows. A factor of
                     // 0.5 gives a target density of 1073741824 against 2147483647.
                     options.inDensity = OptionUtils.roundToInt(2.147483647E09 / factor);
                     options.inTargetDensity = Integer.MAX_VALUE;
                  } else {
                     // Below 1.0 the target density is scaled down instead, so the ratio stays
                     // under one. A factor of 2.0 takes the other branch, giving an inDensity of
                     // 1073741824 against a target of Integer.MAX_VALUE.
                     options.inDensity = Integer.MAX_VALUE;
                     options.inTargetDensity = OptionUtils.roundToInt(2.147483647E09 * factor);
                  }
               }
            } else {
               // Without usable bounds, the image is decoded at full size with no scaling.
               options.inSampleSize = 1;
               options.inScaled = false;
            }
            Bitmap bitmap;
            // The source is closed on both the success path and the failure path. On failure,
            // closeFinally reports any close error alongside the original one.
            try {
               // This pass reads the source directly, not a peeking stream, so it is the pass that
               // consumes it.
               bitmap = BitmapFactory.decodeStream(new StreamReader(source, (byte) 1), null, options);
            } catch (Throwable e) {
               try {
                  throw e;
               } finally {
                  KotlinHelpers.closeFinally(source, e);
               }
            }
            // Reached only when decoding did not throw, because the failure path closes the source
            // inside the catch.
            source.close();
            error = tracked.error;
            if (error != null) {
               throw error;
            }
            // A null bitmap with no recorded read error ends in Failures.fail below.
            if (bitmap != null) {
               // Matching the display density makes the drawable's intrinsic size equal the
               // bitmap's pixel size.
               bitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
               if (flip || rotation > 0) {
                  Matrix matrix = new Matrix();
                  float centerX = bitmap.getWidth() / 2.0F;
                  float centerY = bitmap.getHeight() / 2.0F;
                  if (flip) {
                     // The mirror goes into the matrix before the rotation, giving the
                     // flip-then-rotate order the EXIF comment describes.
                     matrix.postScale(-1.0F, 1.0F, centerX, centerY);
                  }
                  if (rotation > 0) {
                     matrix.postRotate(rotation, centerX, centerY);
                  }
                  float right = bitmap.getWidth();
                  float bottom = bitmap.getHeight();
                  RectF bounds = new RectF(0.0F, 0.0F, right, bottom);
                  // Rotating about the center can move the image off the origin for non-square
                  // bitmaps. The mapped bounds give the shift needed to move it back.
                  matrix.mapRect(bounds);
                  float left = bounds.left;
                  if (left != 0.0F || bounds.top != 0.0F) {
                     matrix.postTranslate(-left, -bounds.top);
                  }
                  Bitmap transformed;
                  // A quarter turn swaps the output width and height.
                  if (rotation != 90 && rotation != 270) {
                     int newWidth = bitmap.getWidth();
                     int newHeight = bitmap.getHeight();
                     Bitmap.Config bitmapConfig = bitmap.getConfig();
                     // The copy keeps the source config, or uses ARGB_8888 when getConfig returns
                     // null.
                     transformed = Bitmap.createBitmap(newWidth, newHeight,
                           bitmapConfig == null ? Bitmap.Config.ARGB_8888 : bitmapConfig);
                  } else {
                     int newHeight = bitmap.getHeight();
                     int newWidth = bitmap.getWidth();
                     Bitmap.Config bitmapConfig = bitmap.getConfig();
                     transformed = Bitmap.createBitmap(newHeight, newWidth,
                           bitmapConfig == null ? Bitmap.Config.ARGB_8888 : bitmapConfig);
                  }
                  new Canvas(transformed).drawBitmap(bitmap, matrix, AllCapsTransformationHolder.paint);
                  // The original is recycled after drawing, so only the transformed copy lives on.
                  bitmap.recycle();
                  bitmap = transformed;
               }
               Resources resources = context.getResources();
               Image image = CollectionUtils.asImage(new BitmapDrawable(resources, bitmap));
               // The result is flagged when the bitmap was subsampled or density-scaled, meaning
               // it may hold fewer pixels than the source.
               boolean sampled = options.inSampleSize > 1 || options.inScaled;
               return new ImageResult(image, sampled);
            }
            Failures.fail("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the image source (e.g. network, disk, or memory) as it's not encoded as a valid image format.");
            return null;
         }
         case 8: {
            FramesCollectionFragment fragment = (FramesCollectionFragment) target;
            // The fragment is wrapped in a FragmentAction of variant 4, then in an ActionWrapper.
            FragmentAction action = new FragmentAction(fragment, (byte) 4);
            return new ActionWrapper(action);
         }
         case 9:
            return ByteStringUtils.create((ViewHolderRef) target);
         case 10: {
            ComponentActivityHost host = (ComponentActivityHost) target;
            // The two references name the host's onClick and the view model's setFavorite, with
            // their JVM signatures, and both are handed to the adapter.
            ClickReference onClick = new ClickReference(1, host, ComponentActivityHost.class, "onClick",
                  "onClick(Ldev/ralvirex/kuper/data/models/Component;)V", 0, (byte) 2);
            ComponentsViewModel viewModel = (ComponentsViewModel) host.viewModelLazy.getValue();
            FavoriteReference setFavorite = new FavoriteReference(2, viewModel, ComponentsViewModel.class,
                  "setFavorite", "setFavorite(Ldev/ralvirex/kuper/data/models/Component;Z)V", 0, (byte) 0);
            return new ComponentsAdapter(onClick, setFavorite);
         }
         case 11:
            return ((ScaleOwner) target).open(":memory:");
         case 13: {
            CollectionsHolder holder = (CollectionsHolder) target;
            ItemList items = holder.items;
            boolean flag = holder.flag;
            // The adapter is built from the holder's items and flag as they are at call time.
            return new ItemListAdapter(items, flag);
         }
         case 14: {
            CollectionsSource collectionsSource = (CollectionsSource) target;
            return new CollectionsComponent(collectionsSource);
         }
         case 15: {
            DatabaseConfig config = (DatabaseConfig) target;
            Context context = config.context;
            String name = config.name;
            SQLiteOpenHelper helper;
            // A noBackup database lives under the no-backup files directory by absolute path.
            // Otherwise the name is passed through unchanged.
            if (name != null && config.noBackup) {
               // The name becomes a file inside getNoBackupFilesDir, and its absolute path is
               // handed to the helper instead of the bare name.
               File noBackupFilesDir = context.getNoBackupFilesDir();
               String absolutePath = new File(noBackupFilesDir, name).getAbsolutePath();
               // Both branches build the same DatabaseHolder of variant 22 and pass the callback
               // and allowDataLoss through. Only the name argument differs.
               DatabaseHolder holder = new DatabaseHolder((byte) 22);
               Registry callback = config.callback;
               boolean allowDataLoss = config.allowDataLoss;
               helper = new OpenHelper(context, absolutePath, holder, callback, allowDataLoss);
            } else {
               String configName = config.name;
               DatabaseHolder holder = new DatabaseHolder((byte) 22);
               Registry callback = config.callback;
               boolean allowDataLoss = config.allowDataLoss;
               helper = new OpenHelper(context, configName, holder, callback, allowDataLoss);
            }
            // Write-ahead logging is set from the config before the helper is returned.
            helper.setWriteAheadLoggingEnabled(config.writeAheadLogging);
            return helper;
         }
         case 16:
            // The target is returned unchanged, only cast to List.
            return (List) target;
         case 17: {
            Http2Session session = (Http2Session) target;
            try {
               // If the ping cannot be written, the session is closed with PROTOCOL_ERROR.
               session.writer.ping(2, 0, false);
            } catch (IOException e) {
               ErrorCode code = ErrorCode.PROTOCOL_ERROR;
               session.close(code, code, e);
            }
            return unit;
         }
         case 18:
            // The button's current scaleX is returned, boxed as a Float.
            return ((AppCompatImageButton) target).getScaleX();
         case 19: {
            Context context = (Context) ((ContextSource) target).context;
            // The cache takes 20% of the app's memory class, or 15% on low-RAM devices. If the
            // service lookup throws, 20% is kept.
            double percent = 0.2;
            try {
               // If getSystemService returns null, isLowRamDevice throws NullPointerException. The
               // empty catch absorbs it, and percent stays at 0.2.
               Object systemService = context.getSystemService(ActivityManager.class);
               if (((ActivityManager) systemService).isLowRamDevice()) {
                  percent = 0.15;
               }
            } catch (Exception e) {
            }
            if (0.0 <= percent && percent <= 1.0) {
               Registry weakCache = new Registry();
               // 256 MB is used if the memory class cannot be read. At 20% that gives 0.2 ×
               // 268435456 = 53687091 bytes.
               int memoryClass = 256;
               try {
                  Object systemService = context.getSystemService(ActivityManager.class);
                  ActivityManager manager = (ActivityManager) systemService;
                  // 0x100000: the app requested a large heap
                  memoryClass = (context.getApplicationInfo().flags & 0x100000) != 0
                        ? manager.getLargeMemoryClass()
                        : manager.getMemoryClass();
               } catch (Exception e) {
               }
               // Example: a 256 MB memory class at 15% gives 0.15 × 268435456 = 40265318 bytes,
               // after the truncating cast to long.
               StrongCache strongCache = new StrongCache((long) (percent * (memoryClass * 1048576L)), weakCache);
               // The same weak registry is given to both the strong cache and the MemoryCache.
               memoryCache = new MemoryCache(strongCache, weakCache);
            } else {
               Failures.failArgument("percent must be in the range [0.0, 1.0].");
            }
            return memoryCache;
         }
         case 20: {
            LoadState state = ((ItemRegistry) target).state;
            // True when loading has not started or is already complete; false while it is in
            // progress.
            return !state.isStarted() || state.isComplete() ? true : fallback;
         }
         case 21: {
            MuzeiSettingsActivity activity = (MuzeiSettingsActivity) target;
            int ignored = MuzeiSettingsActivity.O;
            return new FramesGridFragment(activity);
         }
         case 22:
            return (Model) ((ModelHolder) target).owner.lazyModel.getValue();
         case 23: {
            CallbackSource callbackSource = (CallbackSource) target;
            return new CallbackWrapper(callbackSource);
         }
         case 24: {
            PendingAction action = (PendingAction) target;
            // The handler runs with the captured argument, and its result is returned as is.
            return action.handler.handle(action.argument);
         }
         case 25: {
            KotlinHelpers.execute(((WorkDatabase) target).x().a, false, true, new DatabaseBlock((byte) 2));
            return unit;
         }
         case 26: {
            RuntimeSupport support = (RuntimeSupport) target;
            ClassLoader classLoader = support.classLoader;
            FileSystem fileSystem = support.fileSystem;
            // Classpath roots using the file protocol become directory entries. Other protocols
            // are skipped.
            Enumeration<URL> roots = classLoader.getResources("");
            // Collections.list copies the enumeration into an ArrayList, so both loops can walk it
            // by index.
            ArrayList rootList = Collections.list(roots);
            ArrayList directories = new ArrayList<>();
            int rootCount = rootList.size();
            int i = 0;
            while (i < rootCount) {
               Object item = rootList.get(i);
               i++;
               URL url = (URL) item;
               ViewHolderRef ref;
               if (!KotlinHelpers.areEqual(url.getProtocol(), "file")) {
                  ref = null;
               } else {
                  String separator = FilePath.SEPARATOR;
                  // toURI can throw URISyntaxException, which, like any checked exception here,
                  // leaves invoke through sneakyThrow.
                  URI uri = url.toURI();
                  FilePath path = PathUtils.toPath(new File(uri));
                  ref = new ViewHolderRef(fileSystem, path);
               }
               if (ref != null) {
                  directories.add(ref);
               }
            }
            // Each classpath entry that has a manifest yields one URL here. The loop keeps only
            // those inside jar:file: URLs.
            Enumeration<URL> manifests = classLoader.getResources("META-INF/MANIFEST.MF");
            ArrayList manifestList = Collections.list(manifests);
            ArrayList jars = new ArrayList<>();
            int manifestCount = manifestList.size();
            int j = 0;
            while (j < manifestCount) {
               Object item = manifestList.get(j);
               j++;
               URL url = (URL) item;
               String spec = url.toString();
               ViewHolderRef ref;
               int separatorIndex;
               // Only manifests inside "jar:file:" URLs are used. Each such jar is opened as a zip
               // file system rooted at RuntimeSupport.root.
               if (StringPredicates.startsWith(spec, "jar:file:", false)
                     && (separatorIndex = StringUtils.indexOf(6, spec, "!")) != -1) {
                  String separator = FilePath.SEPARATOR;
                  // strip the leading "jar:" and the entry part after "!"
                  URI uri = URI.create(spec.substring(4, separatorIndex));
                  ZipFileSystem zip = ZipUtils.open(PathUtils.toPath(new File(uri)), fileSystem,
                        new EntryFilter((byte) 14));
                  FilePath root = RuntimeSupport.root;
                  ref = new ViewHolderRef(zip, root);
               } else {
                  ref = null;
               }
               if (ref != null) {
                  jars.add(ref);
               }
            }
            // Directory roots come before jar roots in the returned list.
            return ListUtils.plus(directories, jars);
         }
         case 27:
            // A checked exception from call() reaches the caller unwrapped, through the catch
            // below.
            return ((Callable) target).call();
         case 28:
            ((Runnable) target).run();
            return unit;
         default:
            // Any kind without a case, including values above 28, treats the target as a
            // ModelSource.
            return ModelUtils.create((ModelSource) target);
         }
      } catch (Throwable thrown) {
         // sneakyThrow itself throws. The throw keyword only lets the catch block end without a
         // return value.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The unchecked cast lets a checked throwable be thrown without being declared or wrapped. The
    * method never returns normally.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // After erasure the cast to T checks nothing at runtime, so the same throwable object is
      // rethrown.
      throw (T) thrown;
   }
}
