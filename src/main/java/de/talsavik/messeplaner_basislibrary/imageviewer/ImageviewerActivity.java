/*
 * Shows one stored picture and lets the user delete it or close the view. onResume builds the file
 * path from the "AUSSTELLERAID" and "FILENAME" extras under the app's external Pictures directory.
 * It decodes the picture scaled to the screen and keeps its absolute path in Image_Filename, which
 * the delete menu action then uses.
 */
package de.talsavik.messeplaner_basislibrary.imageviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import de.talsavik.messeplaner_basislibrary.BaseActivity;
import de.talsavik.messeplaner_basislibrary.R;

import java.io.File;

public class ImageviewerActivity extends BaseActivity {

    /**
     * Set only when onResume finds the file; the delete action reads it.
     */
    private String Image_Filename = "";
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.imageviewer_actions, menu);
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();
		if (itemId == R.id.action_delete_image) {
			ImageView iv = (ImageView) findViewById(R.id.imageView2);
			File file = new File(Image_Filename);
			// Only an existing file is deleted: the view is cleared first, a toast confirms it and
			// the activity finishes. If the file is missing, false is returned and the screen
			// stays open.
			if (file.exists()) {
				iv.setImageDrawable(null);
				file.delete();
				Toast toast = Toast.makeText(getApplicationContext(), "image deleted", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
				finish();
				return true;
			}
			return false;
		}
		if (itemId == R.id.action_close_view) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    protected int getLayoutForViewStub() {
        return R.layout.content_imageviewer;
    }


    @Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the picture is decoded again each time the activity returns to
		// the foreground.
		String AUSSTELLERAID = getIntent().getStringExtra("AUSSTELLERAID");
		String FILENAME = getIntent().getStringExtra("FILENAME");
		
		// Both extras must be present and non-empty; otherwise only a toast is shown and the image
		// view stays empty.
		if (AUSSTELLERAID == null || AUSSTELLERAID.isEmpty() 
		|| FILENAME == null || FILENAME.isEmpty())
		{
			Toast toast = Toast.makeText(getApplicationContext(), "Bild nicht gefunden", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}
		else
		{
			ImageView iv = (ImageView) findViewById(R.id.imageView2);
			File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			File picdir = new File(storageDir, AUSSTELLERAID);
			File file = new File(picdir, FILENAME);
			if (file.exists()) {
				Bitmap photo;

				Image_Filename = file.getAbsolutePath();

                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenHeight = displaymetrics.heightPixels;
                int screenWidth = displaymetrics.widthPixels;

                int imageWidth=0;
                int imageHeight=0;

                // First decode with inJustDecodeBounds=true to check dimensions
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel
                // memory is allocated.
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                imageWidth=options.outWidth;
                imageHeight=options.outHeight;

                //downscale, damit das image aufs display passt
                int downScale= Math.min(imageWidth/screenWidth, imageHeight/screenHeight);

                options.inJustDecodeBounds = false;
                options.inSampleSize = downScale;
                options.inPurgeable = true;

                photo = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

				iv.setImageBitmap(photo);
			}
		}
	}

}
