/*
 * Configures the demopark variant of the shared fair-planner application and turns raw hall labels
 * into plan keys, window titles and localized names. initConfig fills the base class config with
 * database file names, the creator and sponsor IDs, feed and log endpoints, transfer settings and
 * the ordered list of hall plans, each entry pairing a display name with a key. getHallenplanKey
 * and getActivityTitle reduce a label in the same way before matching it, and unknown labels fall
 * back to the grounds overview. The remaining overrides give the base class this variant's start
 * activity, update info, localized hall names and file provider authority.
 */
package de.talsavik.demopark;

import de.talsavik.demopark.Update.DemoparkUpdateInfo;
import de.talsavik.messeplaner_basislibrary.config.MesseAppConfig;
import de.talsavik.messeplaner_basislibrary.config.MesseAppTyp;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemoparkApplication extends MesseApplication {

    /**
     * Key of the grounds overview plan. It is both the key of the first hall list entry and the
     * fallback result of getHallenplanKey, so any label that matches no case opens the overview.
     */
    private static final String DEMOPARK_KEY_GELAENDEUEBERSICHT = "gelaendeplan";

    @Override
    protected void initConfig() {
        MesseAppConfig config = getConfigData();

        config.setMesseTyp(MesseAppTyp.DEMOPARK);

        // Two separate SQLite files are used: one for the fair data and one for the RSS data.
        config.setMesseAppDatenbankName("demopark.sqlite");
        config.setMesseAppRssDatenbankName("rss.sqlite");

        config.setAppErstellerAusstellerID("5159");
        config.setAppHauptsponsorAusstellerID("4981");

        config.setRssUrl("https://www.verlag.example/demopark_editor/demopark.dll/DEMOPARK_RSS");
        config.setLogUrl("https://www.verlag.example/demopark_editor/demopark.dll/DEMOPARK_LOG");

        config.setWebUrl("https://www.fachzeitschrift.example");

        // The German and English variants of each feed differ only in RSS_STYLEID. The MID value
        // keeps these news feeds apart from the info and programme feeds below.
        config.setMesseNewsDeutsch("https://www.fachzeitschrift.example/artikel.dll/rss?MID=50278&RSS_STYLEID=5411282");
        config.setMesseNewsEnglisch("https://www.fachzeitschrift.example/artikel.dll/rss?MID=50278&RSS_STYLEID=5411283");
        config.setDegaNewsDeutsch("https://www.fachzeitschrift.example/artikel.dll/rss?MID=50278&RSS_STYLEID=5411280");
        config.setDegaNewsEnglisch("https://www.fachzeitschrift.example/artikel.dll/rss?MID=50278&RSS_STYLEID=5411281");


        config.setMesseInfosDeutsch("https://www.fachzeitschrift.example/artikel.dll/rss?MID=51839&RSS_STYLEID=6125875");
        config.setMesseInfosEnglisch("https://www.fachzeitschrift.example/artikel.dll/rss?MID=51839&RSS_STYLEID=6125876");
        config.setRahmenprogrammDeutsch("https://www.fachzeitschrift.example/artikel.dll/rss?MID=51839&RSS_STYLEID=6126069");
        config.setRahmenprogrammEnglisch("https://www.fachzeitschrift.example/artikel.dll/rss?MID=51839&RSS_STYLEID=6126070");


        config.setFtpAdresse("203.0.113.10");
        config.setFtpUser("app_ftp_user");
        config.setFtpPassword("FTP_PASSWORD");

        // The hall plan is enabled and delivered as HTML, which fits the .htm file name set for
        // the overview below.
        config.setHallenplanActive(true);
        config.setHallenplanFormat("html");

        config.setMailSubject("demopark");

        // Lege den Dateinamen fuer den Gelaendeplan fest
        config.setKartenUebersichtFile("gelaendeplan.htm");

        // Erzeuge die Hallenliste mit Namen und Key
        List<Map<String, String>> hallenList = new ArrayList<>();

        // A fresh HashMap is created for each entry. Reusing one map would make every list element
        // the same object, holding only the last name and key. The overview entry comes first and
        // takes its name from a string resource, so it is localized, while the other names are
        // fixed German text.
        Map<String, String> hallen = new HashMap<>();
        hallen.put("Hallenname", getString(R.string.hallenplan_overview));
        hallen.put("hallenkey", DEMOPARK_KEY_GELAENDEUEBERSICHT);
        hallenList.add(hallen);

        hallen = new HashMap<>();
        hallen.put("Hallenname", "Gang A");
        hallen.put("hallenkey", "a");
        hallenList.add(hallen);

        hallen = new HashMap<>();
        hallen.put("Hallenname", "Gang B");
        hallen.put("hallenkey", "b");
        hallenList.add(hallen);

        hallen = new HashMap<>();
        hallen.put("Hallenname", "Gang C");
        hallen.put("hallenkey", "c");
        hallenList.add(hallen);

        hallen = new HashMap<>();
        hallen.put("Hallenname", "Gang D");
        hallen.put("hallenkey", "d");
        hallenList.add(hallen);

        hallen = new HashMap<>();
        hallen.put("Hallenname", "Gang E");
        hallen.put("hallenkey", "e");
        hallenList.add(hallen);

        hallen = new HashMap<>();
        hallen.put("Hallenname", "Gang F");
        hallen.put("hallenkey", "f");
        hallenList.add(hallen);

        hallen = new HashMap<>();
        hallen.put("Hallenname", "Gang G");
        hallen.put("hallenkey", "g");
        hallenList.add(hallen);

        hallen = new HashMap<>();
        hallen.put("Hallenname", "Gang H");
        hallen.put("hallenkey", "h");
        hallenList.add(hallen);

        hallen = new HashMap<>();
        // The keys ah and rh are the values that getHallenplanKey returns for the exhibition hall
        // and lawn tent labels.
        hallen.put("Hallenname", "Ausstellungshalle");
        hallen.put("hallenkey", "ah");
        hallenList.add(hallen);

        hallen = new HashMap<>();
        hallen.put("Hallenname", "Rasenkompetenzzelt");
        hallen.put("hallenkey", "rh");
        hallenList.add(hallen);

        // Hallenliste setzen
        config.setHallendataList(hallenList);
    }

    /**
     * Reduces a hall label before matching. If it contains an underscore, the uppercased text
     * after the first underscore is kept. Otherwise, if it contains a hyphen, the uppercased text
     * before the first hyphen is kept. The underscore rule wins when both occur. Examples: Gang_a
     * becomes A and then a, B-12 becomes B and then b, and GH maps to rh. A null label throws
     * NullPointerException at the first contains call.
     */
    @Override
    public String getHallenplanKey(String oldkey, String hallenbezeichnung) {

        if (hallenbezeichnung.contains("_")) {
            String stringau = hallenbezeichnung.substring(hallenbezeichnung.indexOf("_") + 1);
            hallenbezeichnung = stringau.toUpperCase();
        } else if (hallenbezeichnung.contains("-")) {
            String stringau = hallenbezeichnung.substring(0, hallenbezeichnung.indexOf("-"));
            hallenbezeichnung = stringau.toUpperCase();
        }
        // Matching is case-sensitive, so each letter lists both cases. Labels without a separator
        // are matched exactly as given, so ausstellungshalle matches only in lower case.
        switch (hallenbezeichnung) {
            case "A":
            case "a":
                hallenbezeichnung = "a";
                break;

            case "B":
            case "b":
                hallenbezeichnung = "b";
                break;

            case "C":
            case "c":
                hallenbezeichnung = "c";
                break;

            case "D":
            case "d":
                hallenbezeichnung = "d";
                break;

            case "E":
            case "e":
                hallenbezeichnung = "e";
                break;

            case "F_G_H":
            case "f_g_h":
            case "FGH":
            case "fgh":
                hallenbezeichnung = "gang_f_g_h";
                break;

            case "F":
            case "f":
                hallenbezeichnung = "f";
                break;

            case "G":
            case "g":
                hallenbezeichnung = "g";
                break;

            case "H":
            case "h":
                hallenbezeichnung = "h";
                break;
            case "AH":
            case "ah":
            case "ausstellungshalle":
                hallenbezeichnung = "ah";
                break;
            case "GH":
            case "gh":
            case "rh":
            case "RH":
            case "rasenkompetenzzelt":
                hallenbezeichnung = "rh";
                break;
            // Anything unmatched, including an empty label, yields the overview key.
            default:
                hallenbezeichnung = DEMOPARK_KEY_GELAENDEUEBERSICHT;
                break;
        }

        return hallenbezeichnung;
    }

    /**
     * Builds a window title from a hall label, using the same separator rules as getHallenplanKey.
     * Gangs F, G and H share one title. Unmatched labels get the grounds overview title, whose
     * umlauts are written as Unicode escapes.
     */
    private String getActivityTitle(String hallenbezeichnung) {

        String activityTitle;

        if (hallenbezeichnung.contains("_")) {
            String stringau = hallenbezeichnung.substring(hallenbezeichnung.indexOf("_") + 1);
            hallenbezeichnung = stringau.toUpperCase();
        } else if (hallenbezeichnung.contains("-")) {
            String stringau = hallenbezeichnung.substring(0, hallenbezeichnung.indexOf("-"));
            hallenbezeichnung = stringau.toUpperCase();
        }

        switch (hallenbezeichnung) {
            case "A":
            case "a":
                activityTitle = "Gang A";
                break;

            case "B":
            case "b":
                activityTitle = "Gang B";
                break;

            case "C":
            case "c":
                activityTitle = "Gang C";
                break;

            case "D":
            case "d":
                activityTitle = "Gang D";
                break;

            case "E":
            case "e":
                activityTitle = "Gang E";
                break;

            case "F":
            case "f":
            case "G":
            case "g":
            case "H":
            case "h":
            case "F_G_H":
            case "f_g_h":
            case "FGH":
            case "fgh":
                activityTitle = "Gang F, G und H";
                break;

            case "AH":
            case "ah":
            case "ausstellungshalle":
                activityTitle = "Ausstellungshalle";
                break;

            case "GH":
            case "gh":
            case "rasenkompetenzzelt":
                activityTitle = "Rrasenkompetenzzelt";
                break;

            default:
                activityTitle = "Gel\u00e4nde\u00fcbersicht";
                break;
        }

        return activityTitle;
    }

    /**
     * Returns a new DemoparkUpdateInfo on each call, so nothing is cached between calls.
     */
    @Override
    public DemoparkUpdateInfo getUpdateInfo() {
        DemoparkUpdateInfo updateInfo = new DemoparkUpdateInfo();

        return updateInfo;
    }

    /**
     * Tells the base class which activity to open as the start page.
     */
    @Override
    public Class getStartseitenActivity() {
        return Demopark_MainActivity.class;
    }

    /**
     * Replaces three exact, case-sensitive German hall names with their localized string
     * resources. Any other value is returned unchanged, and a null value throws at the first
     * equals call.
     */
    @Override
    public String prepareHallenStringDoppelpunkt(String hallenstring){

        if(hallenstring.equals("Freigel\u00e4nde")){
            hallenstring = this.getString(R.string.freigelaende);
        }
        else if (hallenstring.equals("Halle Rasen")){
            hallenstring = this.getString(R.string.halle_rasen);
        }
        else if(hallenstring.equals("Halle demopark")){
            hallenstring = this.getString(R.string.halle_demopark);
        }

        return hallenstring;
    }

    /**
     * Authority string that identifies this variant's file provider.
     */
    @Override
    public String getFileproviderAsString() { return "de.talsavik.demopark.fileprovider"; }

} // Ende von DemoparkApplication
