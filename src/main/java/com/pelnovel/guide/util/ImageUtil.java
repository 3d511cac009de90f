/*
 * Turns picked image Uris into file paths and prepares images for upload as a downsampled, upright
 * JPEG copy in the app cache. compressImage decodes the bounds to choose a power-of-two sample
 * size, decodes at that size, rotates through rotate by the EXIF orientation and re-encodes. Data
 * that can't be decoded is copied unchanged.
 */
package com.pelnovel.guide.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelnovel.guide.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {

    /**
     * Longer-side pixel limit that steers the sample size in compressImage.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * file:// 和 content:// 的Uri转为本地路径
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String path = null;
        // A Uri without a scheme is taken as a plain path; schemes other than file and content
        // fall through and return null.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Asks the content provider for the media DATA column; a missing cursor, an empty
            // result or an absent column leaves the path null.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 压缩图片到缓存目录的新临时文件，返回其路径（上传后由调用者删除）；原图不变
     */
    public static String compressImage(String path) {
        // Named from the current time and a random number, so successive calls normally write
        // distinct files in the cache directory.
        File out = new File(App.getContext().getCacheDir(),
                "upload_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 100000) + ".jpg");
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sampleSize = 1;
            // Doubles the sample size while the next halving would still leave the longer side at
            // least MAX_SIDE. Larger images thus decode with a longer side of roughly 1280 to
            // 2560; e.g. 4000x3000 gives 2, which decodes to 2000x1500. Anything under 2560 keeps
            // 1, and so does a failed bounds decode, whose sizes are -1.
            while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // A null bitmap means the data couldn't be decoded; otherwise the upright bitmap is
            // saved as JPEG at quality 80 and recycled once written.
            if (bitmap != null) {
                bitmap = rotate(bitmap, path);
                OutputStream os = new FileOutputStream(out);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                os.close();
                bitmap.recycle();
            } else {
                // 无法解码时原样复制
                InputStream is = new FileInputStream(path);
                OutputStream os = new FileOutputStream(out);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                is.close();
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is returned even when an exception cut writing short, so the file may be
        // missing or incomplete.
        return out.getPath();
    }

    /**
     * 按照EXIF方向旋转，重新编码后方向信息会丢失
     */
    private static Bitmap rotate(Bitmap bitmap, String path) {
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are handled; mirrored orientations and a failed EXIF
            // read leave degrees at 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back the same instance, and that one must not be recycled because
        // it is the result.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
