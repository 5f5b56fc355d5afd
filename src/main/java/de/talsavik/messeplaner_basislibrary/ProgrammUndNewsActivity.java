/*
 * Hub screen linking to fair news, Dega news, premium exhibitor news, the main programme and an
 * optional additional programme. onCreate applies the configuration first: it hides the Dega news
 * button if that feed is switched off, and shows the additional programme button if that programme
 * is switched on. Both programme handlers open ProgrammActivity with a URL chosen by device
 * language and a title from string resources. The layout, banner view and banner target are
 * supplied to BaseActivity through overrides.
 */
package de.talsavik.messeplaner_basislibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.programm.ProgrammActivity;
import de.talsavik.messeplaner_basislibrary.rss.DegaNewsActivity;
import de.talsavik.messeplaner_basislibrary.rss.MesseNewsActivity;
import de.talsavik.messeplaner_basislibrary.rss.RssPremiumOverviewActivity;

import java.util.Locale;

public class ProgrammUndNewsActivity extends BaseActivity {

    private final static String TAG = ProgrammUndNewsActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		checkDegaNews();
		checkZusatzProgramm();
	}
	
	public void onClickMesse_News(View view){
		Intent newsActivity = new Intent(this, MesseNewsActivity.class);
		startActivity(newsActivity);	
	}

	public void onClickDega_News(View view){
		Intent digaNews = new Intent(this, DegaNewsActivity.class);
		startActivity(digaNews);	
	}

	public void onClickAussteller_News(View view){
		Intent premiumAussteller = new Intent(this, RssPremiumOverviewActivity.class);
		startActivity(premiumAussteller); 
	}
	
	public void onClickProgramm(View view){
        Intent programmActivity = new Intent(this, ProgrammActivity.class);
        // The German URL is used only when the language is exactly "de". Any other language, for
        // example "fr", gets the English URL.
        programmActivity.putExtra("PROGRAMM_URL", "de".equals(Locale.getDefault().getLanguage()) ? MesseApplication.getConfigData().getRahmenprogrammDeutsch() : MesseApplication.getConfigData().getRahmenprogrammEnglisch());
        programmActivity.putExtra("PROGRAMM_TITEL", getString(R.string.programm) );
        startActivity(programmActivity);
	}

    public void onClickZusatzProgramm(View view){
        Intent programmActivity = new Intent(this, ProgrammActivity.class);
        // Uses the same language rule as the main programme, applied to the additional programme's
        // URLs.
        programmActivity.putExtra("PROGRAMM_URL", "de".equals(Locale.getDefault().getLanguage()) ? MesseApplication.getConfigData().getZusatzProgrammDeutsch() : MesseApplication.getConfigData().getZusatzProgrammEnglisch() );
        programmActivity.putExtra("PROGRAMM_TITEL", getString(R.string.zusatz_programm) );
        startActivity(programmActivity);
    }

    @Override
    protected int getLayoutForViewStub(){
        return R.layout.content_programm_und_news;
    }

    @Override
    protected Integer getBannerView(){
        // Tells BaseActivity which ImageView in this layout shows the banner.
        return R.id.imageViewBannerProgrammUndNews;
    }

    @Override
    protected String getBannerTarget() {
        return "programm_und_news";
    }

    private void checkZusatzProgramm() {
        // This only ever switches the button on. When the configuration says no, the button keeps
        // the visibility its layout declares.
        if (MesseApplication.getConfigData().isZusatzProgramm()) {
            try {
                ((Button) findViewById(R.id.buttonZusatzProgramm)).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // A failed lookup or cast is printed and ignored, so the screen still opens.
                e.printStackTrace();
            }
        }
    }

    private void checkDegaNews() {
        // This is the reverse of the additional programme check: the button is shown by default
        // and hidden only when the configuration disables Dega news.
        if (!MesseApplication.getConfigData().isDegaNews()) {
            try {
                ((Button) findViewById(R.id.buttonDega_News)).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
