/*
 * Holds one exhibitor record and turns its parts into display text. The public constructor stores
 * the id and context, lets the application data fill the public fields for that id, and only then
 * copies each non-empty hall with its stand into two maps keyed 1 to 9. The maps are built once,
 * so later field changes do not reach getHalle, getStand or getHallenLink. The other getters build
 * plain or HTML text straight from the fields, while product groups and the logo are fetched from
 * other managers on every call.
 */
package de.talsavik.messeplaner_basislibrary.Unsorted;

import android.content.Context;

import de.talsavik.messeplaner_basislibrary.R;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.update.AusstellerUpdateManager;

import java.util.HashMap;

public class Aussteller
{
	/**
	 * Defaults to 0 and is set by the constructor before loading; it is the lookup key for product
	 * groups and the ID value in every map link.
	 */
	public long _id              = 0;
	public String AID            = "";
	public String NAME           = "";
	public String NAME1          = "";
	public String NAME2          = "";
	public String NAME3          = "";
	public String STRASSE        = "";
	public String PLZ            = "";
	public String ORT            = "";
	public String LAND           = "";
	public String TEL            = "";
	public String FAX            = "";
	public String HALLE1         = "";
	public String STAND1         = "";
	public String HALLE2         = "";
	public String STAND2         = "";
	public String HALLE3         = "";
	public String STAND3         = "";
	public String HALLE4         = "";
	public String STAND4         = "";
	public String HALLE5         = "";
	public String STAND5         = "";
	public String HALLE6         = "";
	public String STAND6         = "";
	public String HALLE7         = "";
	public String STAND7         = "";
	public String HALLE8         = "";
	public String STAND8         = "";
	public String HALLE9         = "";
	public String STAND9         = "";
	public int PREMIUM           = 0;
	public int PREMIUM_SETTING_NEWS = 0;
	public int PREMIUM_SETTING_KONTAKT = 0;
	public String PREMIUM_MAIN_BGCOLOR = "";
	public String PREMIUM_MAIN_FONTCOLOR = "";
	public String PREMIUM_BODY   = "";
	public String PREMIUM_EBODY  = "";
	public String EMAIL          = "";
	public String WEB            = "";
	private String GeoID         = "";
	public String WARNEGRUPPEN   = "";
	private Context myContext;

	/**
	 * Keyed by slot number 1 to 9; a key exists only when that slot's HALLE field is non-empty,
	 * and staende gets the same key even when the stand is empty.
	 */
	private final HashMap<Integer, String> hallen = new HashMap<Integer, String>();
	private final HashMap<Integer, String> staende = new HashMap<Integer, String>();

	/**
	 * Used only through this(), so every field keeps its default until the database fill.
	 */
	private Aussteller()
	{
	}

	public Aussteller(long ausstellerID, Context context)
	{
		this();
		// Daten aus der App-DB lesen und Felder füllen
		this._id = ausstellerID;
		myContext = context;
		// Must run before fuelleHallenUndStaende, which reads HALLE1 to HALLE9 and STAND1 to
		// STAND9 only at this point.
		MesseApplication.getAppData().getAussteller(this);
		fuelleHallenUndStaende();
	}

	// hallen und staende befüllen, wenn Daten bereits gelesen wurden
	private void fuelleHallenUndStaende()
	{
		// Only the hall decides: with HALLE2 "" and STAND2 "B12", slot 2 is left out of both maps.
		if (!HALLE1.isEmpty())
		{
			hallen.put(1, HALLE1); staende.put(1, STAND1);
		}
		if (!HALLE2.isEmpty())
		{
			hallen.put(2, HALLE2); staende.put(2, STAND2);
		}
		if (!HALLE3.isEmpty())
		{
			hallen.put(3, HALLE3); staende.put(3, STAND3);
		}
		if (!HALLE4.isEmpty())
		{
			hallen.put(4, HALLE4); staende.put(4, STAND4);
		}
		if (!HALLE5.isEmpty())
		{
			hallen.put(5, HALLE5); staende.put(5, STAND5);
		}
		if (!HALLE6.isEmpty())
		{
			hallen.put(6, HALLE6); staende.put(6, STAND6);
		}
		if (!HALLE7.isEmpty())
		{
			hallen.put(7, HALLE7); staende.put(7, STAND7);
		}
		if (!HALLE8.isEmpty())
		{
			hallen.put(8, HALLE8); staende.put(8, STAND8);
		}
		if (!HALLE9.isEmpty())
		{
			hallen.put(9, HALLE9); staende.put(9, STAND9);
		}
	}

	/**
	 * Joins the non-empty name parts with spaces; NAME "Muster", NAME1 "", NAME2 "Bau", NAME3 ""
	 * gives "Muster Bau " with a trailing space, since only NAME3 is added without one.
	 */
	public String getName()
	{
		String retStr = "";
		if (!NAME.isEmpty())
		{
			retStr = NAME + " ";
		}
		if (!NAME1.isEmpty())
		{
			retStr = retStr + NAME1 + " ";
		}
		if (!NAME2.isEmpty())
		{
			retStr = retStr + NAME2 + " ";
		}
		if (!NAME3.isEmpty())
		{
			retStr = retStr + NAME3;
		}

		return retStr;
	}

	/**
	 * Only the exact value 1 counts as premium; 2 or -1 give false.
	 */
	public boolean istPremiumeintrag()
	{
		boolean retVal;
		retVal = (PREMIUM == 1);
		return retVal;
	}

	public String getTelefon()
	{
		String retStr = TEL;
		// The label is added only when a number exists, so an empty TEL stays "" and callers can
		// test for emptiness.
		if (!retStr.isEmpty())
		{
			retStr = myContext.getString(R.string.tel_doppelpunkt) + " " + retStr;
		}
		return retStr;
	}

	public String getFax()
	{
		String retStr = FAX;
		if (!retStr.isEmpty())
		{
			retStr = myContext.getString(R.string.fax_doppelpunkt) + " " + retStr;
		}
		return retStr;
	}

	public String getMail()
	{
		return EMAIL;
	}

	public String getUrl()
	{
		return WEB;
	}

	public String getUrlmitProtokoll()
	{
		String retStr = WEB;
		Boolean hasProtokoll = retStr.startsWith("http://") | retStr.startsWith("https://");
		if (!hasProtokoll)
		{
			retStr = "http://" + WEB;
		}
		return retStr;
	}

	public String getProduktgruppen()
	{
		String retSt = MesseApplication.getAppData().getProduktgruppenliste(_id);
		return retSt;
	}

	public HashMap getProduktgruppenAsHashMap()
	{
		HashMap retHM = MesseApplication.getAppData().getProduktgruppenlisteAsHashmap(_id);
		return retHM;
	}

	/**
	 * Each filled line ends in <br/>; PLZ and ORT share one line that is closed if either is set.
	 * STRASSE "Hauptstr. 1", PLZ "12345", ORT "" gives "Hauptstr. 1<br/>12345 <br/>".
	 */
	public String getAdressInfo()
	{
		String retStr = "";
		if (!STRASSE.isEmpty())
		{
			retStr = STRASSE + "<br/>";
		}
		if (!PLZ.isEmpty())
		{
			retStr = retStr + PLZ + " ";
		}
		if (!ORT.isEmpty())
		{
			retStr = retStr + ORT;
		}
		if (!PLZ.isEmpty() || !ORT.isEmpty())
		{
			retStr = retStr + "<br/>";
		}

		if (!LAND.isEmpty())
		{
			retStr = retStr + LAND + "<br/>";
		}

		return retStr;
	}

	/**
	 * Reads the nine field pairs directly rather than the maps, and needs the application context
	 * to be a MesseApplication, or the cast throws.
	 */
	public String getHallen()
	{
		MesseApplication myGlobalApp = (MesseApplication)myContext.getApplicationContext();
		String link;
		String retStr = "";
		if (!HALLE1.isEmpty())
		{
			// HALLE1 "3", STAND1 "A10" and _id 42 give href "MAP?HALLE=3&STAND=A10&ID=42"; the
			// visible text is the prepared hall string, a space, the stand label and the stand.
			link = "<a href=\"MAP?HALLE=" + HALLE1 + "&STAND=" + STAND1 + "&ID=" + _id + "\">";
			retStr = "<div>" + link + myGlobalApp.prepareHallenStringDoppelpunkt(HALLE1) + " " + myContext.getString(R.string.stand_doppelpunkt) + STAND1 + "</a></div>";
		}
		if (!HALLE2.isEmpty())
		{
			link = "<a href=\"MAP?HALLE=" + HALLE2 + "&STAND=" + STAND2 + "&ID=" + _id + "\">";
			retStr = retStr + "<div>" + link + myGlobalApp.prepareHallenStringDoppelpunkt(HALLE2) + " " + myContext.getString(R.string.stand_doppelpunkt) + STAND2 + "</a></div>";
		}
		if (!HALLE3.isEmpty())
		{
			link = "<a href=\"MAP?HALLE=" + HALLE3 + "&STAND=" + STAND3 + "&ID=" + _id + "\">";
			retStr = retStr + "<div>" + link + myGlobalApp.prepareHallenStringDoppelpunkt(HALLE3) + " " + myContext.getString(R.string.stand_doppelpunkt) + STAND3 + "</a></div>";
		}
		if (!HALLE4.isEmpty())
		{
			link = "<a href=\"MAP?HALLE=" + HALLE4 + "&STAND=" + STAND4 + "&ID=" + _id + "\">";
			retStr = retStr + "<div>" + link + myGlobalApp.prepareHallenStringDoppelpunkt(HALLE4) + " " + myContext.getString(R.string.stand_doppelpunkt) + STAND4 + "</a></div>";
		}
		if (!HALLE5.isEmpty())
		{
			link = "<a href=\"MAP?HALLE=" + HALLE5 + "&STAND=" + STAND5 + "&ID=" + _id + "\">";
			retStr = retStr + "<div>" + link + myGlobalApp.prepareHallenStringDoppelpunkt(HALLE5) + " " + myContext.getString(R.string.stand_doppelpunkt) + STAND5 + "</a></div>";
		}
		if (!HALLE6.isEmpty())
		{
			link = "<a href=\"MAP?HALLE=" + HALLE6 + "&STAND=" + STAND6 + "&ID=" + _id + "\">";
			retStr = retStr + "<div>" + link + myGlobalApp.prepareHallenStringDoppelpunkt(HALLE6) + " " + myContext.getString(R.string.stand_doppelpunkt) + STAND6 + "</a></div>";
		}
		if (!HALLE7.isEmpty())
		{
			link = "<a href=\"MAP?HALLE=" + HALLE7 + "&STAND=" + STAND7 + "&ID=" + _id + "\">";
			retStr = retStr + "<div>" + link + myGlobalApp.prepareHallenStringDoppelpunkt(HALLE7) + " " + myContext.getString(R.string.stand_doppelpunkt) + STAND7 + "</a></div>";
		}
		if (!HALLE8.isEmpty())
		{
			link = "<a href=\"MAP?HALLE=" + HALLE8 + "&STAND=" + STAND8 + "&ID=" + _id + "\">";
			retStr = retStr + "<div>" + link + myGlobalApp.prepareHallenStringDoppelpunkt(HALLE8) + " " + myContext.getString(R.string.stand_doppelpunkt) + STAND8 + "</a></div>";
		}
		if (!HALLE9.isEmpty())
		{
			link = "<a href=\"MAP?HALLE=" + HALLE9 + "&STAND=" + STAND9 + "&ID=" + _id + "\">";
			retStr = retStr + "<div>" + link + myGlobalApp.prepareHallenStringDoppelpunkt(HALLE9) + " " + myContext.getString(R.string.stand_doppelpunkt) + STAND9 + "</a></div>";
		}

		return retStr;
	}

	public String getWarengruppen()
	{
		// Warengruppen
		return WARNEGRUPPEN;
	}

	public String getLogo()
	{
		// The logo is looked up by AID, not by _id, through a new manager on each call.
		AusstellerUpdateManager ausstellerUpdateManager = new AusstellerUpdateManager(myContext);
		return ausstellerUpdateManager.getLogoFile(AID);
	}

	public String getLogoheight()
	{
		AusstellerUpdateManager ausstellerUpdateManager = new AusstellerUpdateManager(myContext);
		String retStr = "0";
		String logoFile = ausstellerUpdateManager.getLogoFile(AID);
		// Gives "100px" whenever a logo file name is found and "0" otherwise; getLogoFile must not
		// return null here.
		if (!logoFile.isEmpty())
		{
			retStr = "100px";
		}
		return retStr;
	}

	public String getGeoID()
	{
		return GeoID;
	}

	public void setGeoID(final String GeoID)
	{
		this.GeoID = GeoID;
	}

	/**
	 * Any number without an entry, including numbers outside 1 to 9, yields "".
	 */
	public String getHalle(final int nr)
	{
		if (hallen.containsKey(nr))
		{
			return hallen.get(nr);
		}
		else
		{
			return "";
		}
	}

	public String getStand(final int nr)
	{
		if (staende.containsKey(nr))
		{
			return staende.get(nr);
		}
		else
		{
			return "";
		}
	}

	/**
	 * Builds the same query as the anchors in getHallen but from the maps, without markup; it
	 * returns "" when the slot has no hall.
	 */
	public String getHallenLink(final int nr)
	{
		String retStr = "";

		if (hallen.containsKey(nr))
		{
			String link = "MAP?HALLE=" + hallen.get(nr) + "&STAND=" + staende.get(nr) + "&ID=" + _id;
			retStr = link;
		}

		return retStr;
	}

}
