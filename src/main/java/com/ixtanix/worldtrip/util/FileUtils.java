/*
 * Creates, fills and shrinks JPEG photo files in the app's pictures directory. getOutputMediaFile
 * names each new file, getPathFromUri and base64ToFile fill such a file from a content Uri or a
 * base64 string, and the two compress methods read a photo by path and write the smaller result
 * back over the same file. The width pass decodes with a power-of-two sample size and then scales
 * to the exact width. The quality pass lowers JPEG quality until the bytes fit under MAX_SIZE.
 */
package com.ixtanix.worldtrip.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 照片文件：新建、由Uri取路径、压缩（写回原文件）、base64保存
 */
public class FileUtils {

    /** 压缩后的最大文件大小 */
    private static final int MAX_SIZE = 300 * 1024;

    /**
     * 新的照片文件（拍照、裁剪的保存位置）
     */
    public static File getOutputMediaFile(Context context) {
        // getExternalFilesDir can return null when external storage is unavailable, so the
        // internal files directory is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond field keeps apart the names of files created within the same second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date());
        return new File(dir, "IMG_" + timeStamp + ".jpg");
    }

    /**
     * 选取的图片复制为应用目录下的新文件，返回其路径（压缩写回的是副本，用户原图不变）
     */
    public static String getPathFromUri(Context context, ContentResolver resolver, Uri uri) {
        File file = getOutputMediaFile(context);
        try {
            // Copying to the app directory yields a real file path even for content Uris; any I/O
            // or runtime failure returns null instead of a path.
            writeStream(resolver.openInputStream(uri), file);
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把输入流写入文件，写完关闭两者
     */
    public static void writeStream(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * 宽度大于targetWidth时等比缩小，写回原文件
     */
    public static File compressPhotoByTargetWidth(String path, int targetWidth) {
        File file = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The bounds-only decode fills outWidth without allocating pixels, and an image no wider
        // than targetWidth is left untouched.
        if (options.outWidth <= targetWidth) {
            return file;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the halved width still reaches targetWidth: a width of
        // 4000 with target 1080 stops at 2 and decodes 2000px wide, since 4000 / 4 = 1000 is below
        // 1080.
        while (options.outWidth / (options.inSampleSize * 2) >= targetWidth) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return file;
        }
        if (bitmap.getWidth() > targetWidth) {
            // Keeps the aspect ratio using long math: a 2000x1500 decode scaled to width 1080
            // gives 1500 * 1080 / 2000 = 810, and the height is never below 1.
            int height = (int) ((long) bitmap.getHeight() * targetWidth / bitmap.getWidth());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, Math.max(height, 1), true);
            // createScaledBitmap can return the same bitmap, and that one must not be recycled
            // before it is written.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        // Quality 100 so that only the width changes here; file size is left to
        // compressPhotoByQuality.
        writeJpeg(bitmap, 100, file);
        bitmap.recycle();
        return file;
    }

    /**
     * 降低JPEG质量直到不超过MAX_SIZE，写回原文件
     */
    public static File compressPhotoByQuality(String path) {
        File file = new File(path);
        // MAX_SIZE is 300 * 1024 = 307200 bytes, and a file already within it is returned as is.
        if (file.length() <= MAX_SIZE) {
            return file;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return file;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Tries quality 90, 80 and so on down to 30, so at most seven encodings; if even quality
        // 30 exceeds MAX_SIZE, that last result is still written.
        while (out.size() > MAX_SIZE && quality > 30) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                out.writeTo(fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * base64图片（可带"data:...;base64,"前缀）保存为新照片文件
     */
    public static File base64ToFile(Context context, String base64) {
        // indexOf returns -1 when there is no comma, so a bare base64 string is kept whole; with a
        // data-URL prefix only the part after the first comma is decoded.
        String data = base64.substring(base64.indexOf(',') + 1);
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        File file = getOutputMediaFile(context);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(bytes);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Writes the bitmap as JPEG over the file; I/O errors are printed, not thrown.
     */
    private static void writeJpeg(Bitmap bitmap, int quality, File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
