package de.talsavik.messeplaner_basislibrary.Unsorted;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

public class Hallenplan_InsideWebViewClient extends WebViewClient
{
	private static final String TAG = Hallenplan_InsideWebViewClient.class.getName();
	private final Context m_context;

	public Hallenplan_InsideWebViewClient(Context context)
	{
		m_context = context;
	}

	/**
	 * Returning true stops the WebView from loading the url. Urls without a non-empty PREFIX
	 * return false and load normally.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url)
	{
		// View view wird nicht verwendet.
		// Springt ein Hallenplan an?
		boolean retValue = istHallenplanAufruf(url);
		return retValue;
	}

	/**
	 * Liegt ein Hallenplan Aufruf vor?
	 * Es liegt ein Aufruf vor, wenn:
	 * - die Url einen nicht leeren Parameter PREFIX enthält
	 *
	 * @param url Url aus dem WebView
	 * @return true wenn es ein Aufruf zur Anzeige eines ganz bestimmten Hallenplans ist, sonst false
	 */
	private boolean istHallenplanAufruf(String url)
	{
		boolean retValue = false;
		final Uri uri = Uri.parse(url);

		try
		{
			final String paramName = "PREFIX";
			// getQueryParameter returns null when PREFIX is absent. For opaque urls such as
			// mailto: it throws, and the catch then returns false.
			String paramValue = uri.getQueryParameter(paramName);
			if (paramValue != null)
			{
				if (!paramValue.isEmpty())
				{
					// Lowercased before the key lookup, so PREFIX "H1" and "h1" pass the same
					// value.
					paramValue = paramValue.toLowerCase();
					// Intent erzeugen, der diesen Hallenplan öffnet und damit den aktuellen WebView verdeckt
					MesseApplication myGlobalApp = (MesseApplication)m_context.getApplicationContext();
					Intent callHallenplan = myGlobalApp.getHallenIntent(m_context);
					// Filter ist derzeit immer leer
					final String FILTER = "";
					String HallenKey = myGlobalApp.getHallenplanKey(paramValue, FILTER);
					// Hallenkey mitschicken:
					callHallenplan.putExtra("hallenkey", HallenKey);
					// If startActivity throws, retValue stays false and the WebView loads the url
					// itself.
					m_context.startActivity(callHallenplan);
					retValue = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return retValue;
	}
}
