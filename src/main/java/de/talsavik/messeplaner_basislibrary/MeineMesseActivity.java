/*
 * Hub screen on the drawer base that opens MerklistenActivity or NotizlistenActivity and shows the
 * "meine_messe" banner in its own view. Overriding the three BaseActivity hooks is all it needs:
 * the layout goes into the view stub, and the target and view id switch the banner on.
 */
package de.talsavik.messeplaner_basislibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.talsavik.messeplaner_basislibrary.merkliste.MerklistenActivity;
import de.talsavik.messeplaner_basislibrary.notizen.NotizlistenActivity;

public class MeineMesseActivity extends BaseActivity {
    private static final String TAG = "de.talsavik.messeplaner_basislibrary.MeineMesseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onClickMerklisteAussteller(View view) {
        Intent i = new Intent(this, MerklistenActivity.class);
        startActivity(i);
    }

    public void onClickNotizen(View view) {
        Intent i = new Intent(this, NotizlistenActivity.class);
        startActivity(i);
    }

    @Override
    protected int getLayoutForViewStub() {
        return R.layout.content_meine_messe;
    }

    @Override
    protected Integer getBannerView() {
        // Widens the package-private hook to protected; this id must exist in content_meine_messe
        // for the banner to appear.
        return R.id.imageViewBannerMeineMesse;
    }

    @Override
    protected String getBannerTarget() {
        return "meine_messe";
    }


}
