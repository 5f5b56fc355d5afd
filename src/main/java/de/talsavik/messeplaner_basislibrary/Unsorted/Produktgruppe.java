/*
 * Holds one product group's title and banner fields. The public constructor sets the database id
 * and has AppData fill in the rest, and getTitle chooses between the English and German titles.
 */
package de.talsavik.messeplaner_basislibrary.Unsorted;

import android.content.Context;

import de.talsavik.messeplaner_basislibrary.DB.AppData;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.util.Utils;

public class Produktgruppe {

public long _id = 0;
public int Relid = 0;
private String Title = "";
private String E_Title = "";

public String BannerFileDeutsch = "";
public String BannerFileEnglisch = "";
public String BannerUrlDeutsch = "";
public String BannerUrlEnglisch = "";
public String BannerAusstellerId = "";

private Produktgruppe() {

}

public Produktgruppe(long itemdbid, Context ctx) {
	this();
	_id = itemdbid;
	AppData app = MesseApplication.getAppData();
	// _id is assigned first so it is already set when this object is handed to AppData to be
	// filled.
	app.getProduktgruppe(this);
}

public String getTitle() {

	// English is passed first and German second; Utils.getLanguageString decides which one is
	// returned.
	return Utils.getLanguageString(this.E_Title, this.Title);

}

/**
 * @param title the title to set
 */
public void setTitleDeutsch(String title) {
	this.Title = title;
}

/**
 * @param e_Title the e_Title to set
 */
public void setTitleEnglisch(String e_Title) {
	this.E_Title = e_Title;
}

}
