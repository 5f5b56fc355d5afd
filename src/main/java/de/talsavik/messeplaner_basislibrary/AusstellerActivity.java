/*
 * Exhibitor hub screen: BaseActivity builds the screen, and this subclass supplies three things
 * through overrides: the content layout for the view stub, the banner image view id and a banner
 * target key. Each of the four click handlers starts one list screen with a plain intent and no
 * extras: the A–Z exhibitor list, exhibitors by product group, exhibitors by hall, or the
 * exhibitor news overview.
 */
package de.talsavik.messeplaner_basislibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.talsavik.messeplaner_basislibrary.hallenplaene.Aussteller_nach_HallenActivity;
import de.talsavik.messeplaner_basislibrary.rss.RssPremiumOverviewActivity;
import de.talsavik.messeplaner_basislibrary.util.LogUtils;

public class AusstellerActivity extends BaseActivity {
	private static final String TAG = LogUtils.makeLogTag(AusstellerActivity.class);

	/**
	 * Adds nothing to the base creation; the layout and banner come from the three overrides
	 * below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**************************** ONCLICK Listener ****************************/
	public void onClickAusstellerAZ(View view) {
		Intent myIntent = new Intent(this, AusstellerlisteActivity.class);
		startActivity(myIntent);
	}
	public void onClickNachProduktgruppen(View view) {
		Intent myIntent = new Intent(this, ProduktgruppenActivity.class);
		startActivity(myIntent);
	}
	public void onClickNachHallen(View view) {
		Intent myIntent = new Intent(this, Aussteller_nach_HallenActivity.class);
		startActivity(myIntent);
	}
	public void onClickAusstellerNews(View view) {
		Intent myIntent = new Intent(this, RssPremiumOverviewActivity.class);
		startActivity(myIntent);
	}

	/*
	 * Zur Erzeugung des Contentbereichs
	 */

	@Override
	protected int getLayoutForViewStub() {
		return R.layout.content_aussteller;
	}
	@Override
	protected Integer getBannerView() {
		return R.id.imageViewBannerAussteller;
	}
	@Override
	protected String getBannerTarget() {
		// Fixed key handed to the base class for this screen's banner; it pairs with the banner
		// view id above.
		return "aussteller";
	}
}
