/*
 * Concrete exhibitor detail screen. On each resume the base re-reads the id and sets the title,
 * then this class re-renders aussteller.html with a new web view client, so app data read by the
 * blocks is current after returning. It enables the photo-note entry through the exhibitor photo
 * template. Its click handlers add the exhibitor to the bookmark list or remove it, each with a
 * centred toast, or open the note editor.
 */
package de.talsavik.messeplaner_basislibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import de.talsavik.messeplaner_basislibrary.Unsorted.MyInsideWebViewClient;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

public class AusstellerdetailActivity extends AusstellerBasisActivity {
	private static final String TAG = "de.talsavik.messeplaner_basislibrary.AusstellerdetailActivity";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume(){
		// super.onResume must run first: it re-reads AusstellerID, which the rendering below uses.
		super.onResume();
		final WebView webview =  findViewById(R.id.webView1);
		final MyInsideWebViewClient webViewClient = new MyInsideWebViewClient(this);
		webview.setWebViewClient(webViewClient);
		loadWebView(webview);
	}
	public void loadWebView(WebView webview){
		webview.loadDataWithBaseURL(baseUrl, replaceAusstellerTemplateString("aussteller.html"), "text/html", "UTF-8", null);
	}

	public void onClickMerklistehinzufuegen(View view) {
		// Only a toast reports the boolean result; this method does not reload the page, so the
		// bookmark link status changes on the next render.
		if(MesseApplication.getAppData().setzeAusstelleraufMerkliste(AusstellerID)){
			Toast toast = Toast.makeText(getApplicationContext(),getString(R.string.aussteller_wurde_hinzugefuegt), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}else{
			Toast toast = Toast.makeText(getApplicationContext(),"Fehler", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}
	}
	public void onClickMerklistentfernen(View view) {
		if(MesseApplication.getAppData().loescheMerklistenEintrag(AusstellerID)){
			Toast toast = Toast.makeText(getApplicationContext(),getString(R.string.aussteller_wurde_entfernt), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}else{
			Toast toast = Toast.makeText(getApplicationContext(),"Fehler", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}
		
	}
	public void onClickNotizhinzufuegen(View view) {
		final Intent myIntent = new Intent(this, NotizActivity.class);
		// Cast back to int, matching how AUSSTELLERID is read with getIntExtra in the base class.
		myIntent.putExtra("AUSSTELLERID", (int) AusstellerID);
		startActivity(myIntent);
	}


	@Override
	protected int getLayoutForViewStub(){
		return R.layout.content_ausstellerdetail;
	}
	@Override
	protected String getTemplateNameFotoFunktion() {
		return TEMPLATE_FOTONOTIZ_AUSSTELLER;
	}
}
