package pru.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommonMethods {

    /**
     * Scales the image at filePath to fit 612x816 while keeping its aspect ratio, applies the EXIF
     * rotation, writes it as PNG and returns the new file path.
     */
    public String compressImage(String filePath) {

        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;


        // 612x816 gives a 0.75 width to height ratio, which the branches below compare against.
        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        // A failed bounds decode leaves outHeight at zero or below, so this ratio and the later
        // scale factors do not hold real numbers.
        float imgRatio = actualWidth / (float) actualHeight;

        //width and height values are set maintaining the aspect ratio of the image
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // Taller than 3:4, so height is the limit: a 1000x2000 image becomes 408x816.
            if (imgRatio < 0.75f) {
                actualWidth = (int) ((maxHeight / actualHeight) * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > 0.75f) {
                actualHeight = (int) ((maxWidth / actualWidth) * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                // Exactly 3:4 and too large, so both limits apply at once.
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

        // Decode at the largest power-of-two step down that still covers the target size, so a
        // large photo is not loaded at full resolution.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / actualWidth, options.outHeight / actualHeight));

        //      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

        //      this options allow android to claim the bitmap memory if it runs low on
//      memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        // This 16 KB buffer is scratch space for the decoder.
        options.inTempStorage = new byte[16 * 1024];

        try {
            //      load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            // If this allocation throws, scaledBitmap stays null and the Canvas constructor below
            // fails.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight,
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // These ratios shrink the decoded source to the target size. The second decode set
        // outWidth and outHeight to the size it produced.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the centre lets drawBitmap below centre the full-size bitmap on the target
        // and still fill it.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            // Only the 90, 180 and 270 degree orientations rotate the matrix. Any other value
            // leaves it as identity.
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            // A 90 or 270 degree rotation swaps the output width and height.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                    true);
        } catch (IOException e) {
            e.printStackTrace();
        }


        String strMyImagePath = getFilename();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(strMyImagePath);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return strMyImagePath;
    }


    /**
     * Each call creates the Images directory in the app's cache directory (java.io.tmpdir on
     * Android) when needed and returns a name based on the current millisecond, so two calls in
     * the same millisecond get the same path.
     */
    public String getFilename() {
        File file = new File(System.getProperty("java.io.tmpdir"), "Images");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";

    }

    /**
     * Deletes only the direct children of the Images directory. Failures are printed and then
     * ignored.
     */
    public static void deleteFiles() {
        try {
            File dir = new File(System.getProperty("java.io.tmpdir"), "Images");
            if (dir.isDirectory()) {

                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
