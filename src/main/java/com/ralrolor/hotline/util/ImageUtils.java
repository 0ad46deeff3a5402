/*
 * Image helpers for converting sizes, decoding, cache-aware loading and downloading. loadImage
 * serves a bitmap from ImageCache when it has one. Otherwise it places an AsyncDrawable holding a
 * new ImageDownloadTask into the ImageView and starts that task; shouldStartDownload and
 * getBitmapTask later read the drawable back to avoid duplicate or stale downloads for the same
 * view. decodeSampledBitmap decodes a file at a power-of-two reduction, and downloadImageToFile
 * saves an HTTPS response under a timestamped name.
 */
package com.ralrolor.hotline.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.ralrolor.hotline.tasks.ImageDownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class ImageUtils {
    
    /**
     * Locale.US keeps the digits ASCII on any device locale, and the millisecond field separates
     * names created in different milliseconds.
     */
    private static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
    
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5
     * + 0.5 = 5 px; a null context or non-positive dp yields 0.
     */
    public static int dpToPx(Context context, int dp) {
        if(context == null || dp <= 0) {
            return 0;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) ((dp * displayMetrics.density) + 0.5);
    }
    
    private static int computeSampleSizeForWidth(BitmapFactory.Options options, int destWidth) {
        // The target height follows the source aspect ratio, e.g. a 4000x3000 image at destWidth
        // 400 gives height 300.
        int height = (int) ((((float) options.outHeight) / ((float) options.outWidth)) * destWidth);
        return computeInSampleSize(options, destWidth, height);
    }
    
    // Doubles the sample size until both halved dimensions fit within the requested size.
    private static int computeInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int inSampleSize = 1;
        if(imageHeight == 0 || imageWidth == 0)
            return inSampleSize;

        if (imageHeight > reqHeight || imageWidth > reqWidth) {
            int halfHeight = imageHeight / 2;
            int halfWidth = imageWidth / 2;

            // In that example the halves are 2000x1500, and the factor grows 1, 2, 4, 8 until
            // 250x187 fits 400x300, so 8 is returned and the image decodes at 500x375.
            while (halfHeight / inSampleSize > reqHeight
                    || halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
    
    public static Bitmap decodeSampledBitmap(Context context, String imagePath, int destWidth) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only the dimensions without allocating pixels; the flag must be
        // cleared before the second pass, which decodes the real bitmap at the chosen sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        
        int inSampleSize = computeSampleSizeForWidth(options, destWidth);
        
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(imagePath, options);
    }
    
    public static void loadImage(Context context, ImageCache imageCache, ImageView imageView, String urlKey,
            int destWidth) {
        if (context == null || imageCache == null || imageView == null || urlKey == null || destWidth < 1) {
            return;
        }
        Bitmap cached = imageCache.get(urlKey);
        if (cached != null) {
            imageView.setImageBitmap(cached);
        } else {
            if (shouldStartDownload(imageView, urlKey)) {
                ImageDownloadTask task = new ImageDownloadTask(context, imageCache, imageView, destWidth);
                Resources resources = context.getResources();
                // The placeholder carries the task so later calls on the same view can find it
                // through getBitmapTask; it is set before execute so that link exists while the
                // task runs.
                AsyncDrawable downloadedDrawable = new AsyncDrawable(resources, null, task);
                imageView.setImageDrawable(downloadedDrawable);
                task.execute(urlKey);
            }
        }
    }

    public static boolean shouldStartDownload(ImageView imageView, String urlKey) {
        // The result is false only when the view already has a task for this exact URL. A task for
        // another, null or empty URL is cancelled with interruption, and a new download is
        // allowed, as it is when no task is attached.
        boolean ds = true;
        ImageDownloadTask bitmapTask = getBitmapTask(imageView);
        if (bitmapTask != null) {
            String taskUrl = bitmapTask.getUrl();
            if ((taskUrl == null) || taskUrl.isEmpty() || !taskUrl.equals(urlKey)) {
                bitmapTask.cancel(true);
            } else {
                ds = false;
            }
        }
        return ds;
    }
    
    public static int getExifRotation(String filePath) {
        int rotate = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath); 
        } catch (Exception ex) {
            HotlineLog.logErrorMessage("HOTLINE_WARNING", ex.toString());
        }
        if(exif != null) {
            // A missing tag defaults to 1, meaning normal. Mirrored orientations also fall to the
            // default, so an unreadable file or any such orientation gives 0 degrees.
            int orientation = exif.getAttributeInt("Orientation", 1);
            // EXIF orientation values: 6 = rotated 90, 3 = rotated 180, 8 = rotated 270
            switch (orientation) {
                case 6:
                    rotate = 90;
                    break;
                case 3:
                    rotate = 180;
                    break;
                case 8:
                    rotate = 270;
                    break;
                default:
                    break;
            }
        }
        return rotate;
    }
    
    public static int pxToDp(Context context, int px) {
        if(context == null || px <= 0) {
            return 0;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Divides by the scale relative to 160 dpi and rounds, e.g. 100 px at 240 dpi is 100 / 1.5
        // = 66.7, giving 67 dp.
        return Math.round(px / (displayMetrics.densityDpi / 160f));
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int getBitmapSizeKb(Bitmap bitmap) {
        int size = 0;
        // Both branches truncate to whole kilobytes, e.g. a 100x100 ARGB_8888 bitmap is 40000
        // bytes and reports 39.
        if(VersionUtils.isHoneycombMr1OrLater()) {
            size = bitmap.getByteCount() / 1024;
        } else {
            size = (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
        }
        return size;
    }
    
    public static ImageDownloadTask getBitmapTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            // Only a view showing the AsyncDrawable placed by loadImage has a task; any other
            // drawable or a null view gives null.
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable downloadedDrawable = (AsyncDrawable) drawable;
                return downloadedDrawable.getTask();
            }
        }
        return null;
    }
    
    
    public static String generateImageFileName() {
        Calendar c = Calendar.getInstance();
        return ("IMG_" + fileNameFormat.format(c.getTime()) + ".jpg");
    }
    
    public static String downloadImageToFile(Context context, String url) throws IOException, NoSuchAlgorithmException {
        String filePath = null;
        if (context == null) {
            return filePath;
        }
        HttpsURLConnection connection = null;
        try {
            Context appContext = context.getApplicationContext();
            URL fileUrl = new URL(url);
            // The cast limits this to HTTPS URLs. Any other scheme, like every other failure here,
            // is caught below and logged, and null is returned.
            connection = (HttpsURLConnection) fileUrl.openConnection();
            
            // Only a 200 response writes a file into the app-private notes directory; any other
            // status returns null.
            if(connection.getResponseCode() == 200) {
                InputStream responseBodyStream = connection.getInputStream();
                String fileName = generateImageFileName();
                File imageDir = appContext.getDir("notes", Context.MODE_PRIVATE);
                File imageFile = new File(imageDir, fileName);
                
                FileOutputStream fos = new FileOutputStream(imageFile);
                byte[] buffer = new byte[8*1024];
                int len1;
                while ((len1 = responseBodyStream.read(buffer)) != -1) {
                  fos.write(buffer, 0, len1);
                }
                responseBodyStream.close();
                fos.close();
                filePath = imageFile.getAbsolutePath();
            }
            
            HotlineLog.logDebug("HOTLINE", "filePath = " + filePath);
        } catch (Exception e) {
            HotlineLog.logError("HOTLINE", "Exception occured", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return filePath;
    }
    
}
