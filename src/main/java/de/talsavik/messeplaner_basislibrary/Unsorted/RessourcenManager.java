package de.talsavik.messeplaner_basislibrary.Unsorted;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import de.talsavik.messeplaner_basislibrary.customComponents.TopAlignedImageView;
import de.talsavik.messeplaner_basislibrary.update.AusstellerUpdateManager;

import java.io.InputStream;

public class RessourcenManager {
    private final Context myContext;
    private static final String TAG = RessourcenManager.class.getName();

    public RessourcenManager(Context context) {
        myContext = context;
    }


    /**
     * Largest power of 2 that keeps both decoded sides at or above the request. Example:
     * 4000x3000, request 1000x750 gives 2, and the decode is 2000x1500. Failed bounds (-1 or 0)
     * give 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Same rule as calculateInSampleSize, used for the header image.
     */
    private static int calculateInSampleSizeHeadImage(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static int calculateInSampleSizeAggressive(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            // This offers some additional logic in case the image has a strange
            // aspect  ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory, so this step ensures
            // the image will fit.
            long totalPixels = width * height / inSampleSize;

            // Anything more than 2x the requested pixels we'll sample down further
            final long totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels > totalReqPixelsCap) {
                inSampleSize *= 2;
                totalPixels /= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Callers pass height before width. The decode call swaps them into width, height order.
     */
    public void setPremiumBackgroundImage(TopAlignedImageView imageview, int ausstellernummer, int reqHeight, int reqWidth) {
        final Bitmap sampledBitmap;
        imageview.setScaleType(ImageView.ScaleType.MATRIX);
        sampledBitmap = decodeSampledBitmap(ausstellernummer, "background", reqWidth, reqHeight);
        imageview.setImageBitmap(sampledBitmap);
    }

    public void setPremiumHeadImage(TopAlignedImageView imageview, long ausstellernummer, int reqHeight, int reqWidth) {
        final Bitmap sampledBitmap;
        imageview.setScaleType(ImageView.ScaleType.MATRIX);
        sampledBitmap = decodeSampledHeadBitmap(ausstellernummer, "header", reqWidth, reqHeight);
        imageview.setImageBitmap(sampledBitmap);
    }

    /**
     * Two passes. The bounds-only decode reads the size without allocating pixels, then the stream
     * is reopened because the first pass consumed it. If the first pass fails, inSampleSize is 1
     * and a full-size decode is tried. Returns null if the image can't be opened or decoded.
     */
    private Bitmap decodeSampledBitmap(int ausst, String type, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        Aussteller aussteller = new Aussteller(ausst, myContext);
        String AID = aussteller.AID;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        InputStream is = null;
        final AusstellerUpdateManager updateManager = new AusstellerUpdateManager(myContext);
        Bitmap decodedBitmap = null;
        try {
            is = updateManager.getPremiumImageWithOutExtension(AID, type);
            BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        try {
            is = updateManager.getPremiumImageWithOutExtension(AID, type);
            decodedBitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decodedBitmap;
    }

    /**
     * Same two-pass decode as decodeSampledBitmap, for the header image.
     */
    private Bitmap decodeSampledHeadBitmap(long ausst, String type, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        Aussteller aussteller = new Aussteller(ausst, myContext);
        String AID = aussteller.AID;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        InputStream is = null;
        final AusstellerUpdateManager updateManager = new AusstellerUpdateManager(myContext);
        Bitmap decodedBitmap = null;
        try {
            is = updateManager.getPremiumImageWithOutExtension(AID, type);
            BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSizeHeadImage(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        try {
            is = updateManager.getPremiumImageWithOutExtension(AID, type);
            decodedBitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decodedBitmap;
    }
}
