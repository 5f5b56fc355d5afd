/*
 * Placeholder screen for a KML hall plan: on creation it only shows a short toast, centered
 * vertically, saying the KML plan has not been transferred yet, and it sets no content view.
 */
package de.talsavik.messeplaner_basislibrary.hallenplaene.kml;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Toast;

import de.talsavik.messeplaner_basislibrary.R;

public class KmlHallenplanActivity2 extends FragmentActivity {

    private static final String TAG = KmlHallenplanActivity2.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast toast = Toast.makeText(getApplicationContext(), "KML Hallenplan wurde noch nicht übertragen", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Not an override, since the class extends FragmentActivity directly.
     */
    protected int getLayoutForViewStub() {
        return R.layout.content_hallenplan;
    }

}
