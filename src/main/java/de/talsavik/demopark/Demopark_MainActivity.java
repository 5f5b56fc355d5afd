/*
 * Start screen of the demopark variant, which only adds loading of its wave banner and logo into
 * image views via Glide.
 */
package de.talsavik.demopark;

import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import de.talsavik.messeplaner_basislibrary.MainActivity;
import de.talsavik.messeplaner_basislibrary.util.LogUtils;

public class Demopark_MainActivity extends MainActivity {

    private static final String TAG = LogUtils.makeLogTag(Demopark_MainActivity.class);

    @Override
    public void setImages() {

        // Each image is loaded in its own try block, so an exception from the first lookup or load
        // does not stop the second. The exception message is logged under TAG.
        try {

            ImageView imageView;
            imageView = (ImageView) findViewById(R.id.demoparkwave);
            Glide.with(this).load( R.drawable.demopark_wave).into(imageView);
        } catch(Exception e){
            Log.e(TAG, e.getMessage());
        }

        try {
            ImageView imageView;
            imageView = (ImageView) findViewById(R.id.demoparklogo);
            Glide.with(this).load( R.drawable.demopark_logo).into(imageView);
        } catch(Exception e){
            Log.e(TAG, e.getMessage());
        }
    }
}
