/*
 * Launches the device camera so that it writes a photo into a new file for the exhibitor whose ID
 * was set beforehand. start checks that some app handles the capture intent, creates the target
 * file and wraps it in a FileProvider content URI. It then starts the camera for a result from the
 * context, which must therefore be an Activity. The result returns to that Activity under
 * REQUEST_IMAGE_CAPTURE.
 */
package de.talsavik.messeplaner_basislibrary.fotonotiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import de.talsavik.messeplaner_basislibrary.config.AppConstants;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Manager für die Fotofunktion zum Erstellen von Notizen für Aussteller
 *
 */

public class FotoNotizManager {

    private static final String TAG = FotoNotizManager.class.getName();

    private final Context m_context;
    private String ausstellerID;
    private String mCurrentPhotoPath;

    public FotoNotizManager(Context context){

        m_context = context;

        // With this empty default, the photo goes straight into the pictures directory instead of
        // a per-exhibitor subfolder.
        setAusstellerID("");

    }

    public void start() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(m_context.getPackageManager()) != null) {
            // Create the File where the photo should go
            // Continue only if the File was successfully created
            File photoFile = null;
            try {
               // Any failure while creating the file is printed and leaves photoFile null, so the
               // camera is not started.
               photoFile = createImageFile();
           } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {

                // getUriForFile throws if this authority and the file's directory are not
                // configured for a FileProvider.
                String fileProviderAuthority = ((MesseApplication)m_context.getApplicationContext()).getFileproviderAsString();
                Uri photoURI = FileProvider.getUriForFile(m_context,
                        fileProviderAuthority,
                        photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                ((Activity)m_context).startActivityForResult(takePictureIntent, AppConstants.REQUEST_IMAGE_CAPTURE);
            }
        }
    }
    

    private File createImageFile() throws Exception {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = m_context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        //Aussteller ID als neue Ordnerebene
        File directory = new File(storageDir, getAusstellerID());
        
        File image = null;
        
        // mkdirs also returns false for an existing directory, so only a directory that is still
        // missing counts as a failure; null is then returned and start does nothing.
        if (!directory.mkdirs() && !directory.exists()) {
           Log.e(TAG, "failed to create directory");

        }
        else{
            // createTempFile inserts a random part between prefix and suffix, so two photos taken
            // in the same second still get distinct names of the form JPEG_<stamp>_<random>.jpg.
            image = File.createTempFile(imageFileName, ".jpg", directory);
            
            mCurrentPhotoPath = image.getAbsolutePath();
        }
       
        return image;
    }

	/** Liefert die ausstellerID
	 * 
	 * @return
	 */
    private String getAusstellerID() {
		return ausstellerID;
	}

    /** Setzt die AussstellerID
     * 
     * @param ausstellerID
     */
	public void setAusstellerID(String ausstellerID) {
		this.ausstellerID = ausstellerID;
	}

}
