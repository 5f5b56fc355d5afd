/*
 * Holds mutable, per-app settings. These include database names and version, feed, web and log
 * URLs, and German and English news, info and programme sources. They also include FTP access
 * data, hall plan settings and a list of hall data maps. The constructor gives every String field
 * a value and sets the database version to 1, the DEGA news flag to true, and the extra programme
 * and hall plan flags to false. The type and the hall data list stay null until their setters run.
 * MesseApplication.getConfigData lazily creates one shared instance of this class. initConfig,
 * which runs in onCreate before the watchlist is seeded, is the protected hook where its values
 * can be filled in.
 */
package de.talsavik.messeplaner_basislibrary.config;

import java.util.List;
import java.util.Map;

/**
 * Daten für die Konfiguration der Messe-App, beispielsweise URLs , dataBase-Name,...
 *
 */
public class MesseAppConfig {
    private String MesseAppDatenbankName;
    private String MesseAppRssDatenbankName;
    private MesseAppTyp MesseTyp;
    /**
     * Only the private setter writes this field, so code outside this class always reads 1, the
     * value set in the constructor.
     */
    private int MesseAppDatabaseVersion;
    private String AppErstellerAusstellerID;
    private String AppHauptsponsorAusstellerID;
    private String rssUrl;
    private String webUrl;
    private String LogUrl;
    /**
     * Starts as false in the constructor; the format below says which kind of hall plan is used.
     */
    private boolean isHallenplanActive;
    /**
     * Null until setHallendataList is called. The getter returns this same list object, so changes
     * a caller makes to it show up in the config.
     */
    private List<Map<String, String>> hallendata;
    /**
     * Compared against AppConstants.HALLENPLAN_FORMAT_KML, _GEOJSON and _HTML. The empty default
     * matches none of them.
     */
    private String hallenplanFormat;
    private String MailSubject;
    private String MesseNewsDeutsch;
    private String MesseNewsEnglisch;
    private String DegaNewsDeutsch;
    private String DegaNewsEnglisch;
    private String MesseInfosDeutsch;
    private String RahmenprogrammDeutsch;
    private String MesseInfosEnglisch;
    private String RahmenprogrammEnglisch;
    private String ZusatzProgrammDeutsch;
    private String ZusatzProgrammEnglisch;
    private String kartenUebersichtFile;


    /**
     * FTP connection data, all empty strings after construction.
     */
    private String FtpAdresse;
    private String FtpUser;
    private String FtpPassword;
    /**
     * DEGA news starts enabled and the extra programme starts disabled, so the German and English
     * source strings of an enabled feature should be set too.
     */
    private boolean hasDegaNews;
    private boolean hasZusatzProgramm;

    private String gruenerStellenmarktURL;

    /**
     * The constructor goes through the setters instead of assigning fields directly. Reading any
     * String getter of a new instance therefore yields an empty string rather than null, except
     * for the job board URL.
     */
    public MesseAppConfig() {
        setMesseAppDatenbankName("");
        setMesseAppRssDatenbankName("");
        setMesseAppDatabaseVersion(1);
        setAppErstellerAusstellerID("");
        setAppHauptsponsorAusstellerID("");
        setRssUrl("");
        setLogUrl("");
        setWebUrl("");
        setMesseNewsDeutsch("");
        setMesseNewsEnglisch("");
        setDegaNews(true);
        setDegaNewsDeutsch("");
        setDegaNewsEnglisch("");
        setMesseInfosDeutsch("");
        setMesseInfosEnglisch("");
        setRahmenprogrammDeutsch("");
        setRahmenprogrammEnglisch("");
        setZusatzProgramm(false);
        setZusatzProgrammDeutsch("");
        setZusatzProgrammEnglisch("");
        setFtpAdresse("");
        setFtpUser("");
        setFtpPassword("");
        // Unlike the other URLs, the job board feed URL has a preset non-empty default.
        setGruenerStellenmarktURL("https://jobboard.example/artikel.dll/IPM_STM_RSS?CMD=STRUCTUR&MID=188363");
        setHallenplanActive(false);
        setHallenplanFormat("");
        setMailSubject("");
        setKartenUebersichtFile("");
    }


    public String getMesseAppDatenbankName() {
        return MesseAppDatenbankName;
    }

    public void setMesseAppDatenbankName(String messeAppDatenbankName) {
        MesseAppDatenbankName = messeAppDatenbankName;
    }

    public void setMesseAppRssDatenbankName(String messeAppRssDatenbankName) {
        MesseAppRssDatenbankName = messeAppRssDatenbankName;
    }

    public String getMesseAppRssDatenbankName() {
        return MesseAppRssDatenbankName;
    }


    public String getAppErstellerAusstellerID() {
        return AppErstellerAusstellerID;
    }

    public void setAppErstellerAusstellerID(String appErstellerAusstellerID) {
        AppErstellerAusstellerID = appErstellerAusstellerID;
    }

    public String getAppHauptsponsorAusstellerID() {
        return AppHauptsponsorAusstellerID;
    }

    public void setAppHauptsponsorAusstellerID(String appHauptsponsorAusstellerID) {
        AppHauptsponsorAusstellerID = appHauptsponsorAusstellerID;
    }

    public String getRssUrl() {
        return rssUrl;
    }

    public void setRssUrl(String rssUrl) {
        this.rssUrl = rssUrl;
    }

    public String getLogUrl() {
        return LogUrl;
    }

    public void setLogUrl(String logUrl) {
        LogUrl = logUrl;
    }

    public String getFtpAdresse() {
        return FtpAdresse;
    }

    public void setFtpAdresse(String ftpAdresse) {
        FtpAdresse = ftpAdresse;
    }

    public String getFtpUser() {
        return FtpUser;
    }

    public void setFtpUser(String ftpUser) {
        FtpUser = ftpUser;
    }

    public String getFtpPassword() {
        return FtpPassword;
    }

    public void setFtpPassword(String ftpPassword) {
        FtpPassword = ftpPassword;
    }

    public boolean isHallenplanActive() {
        return isHallenplanActive;
    }

    public void setHallenplanActive(boolean isHallenplanActive) {
        this.isHallenplanActive = isHallenplanActive;
    }

    public String getMailSubject() {
        return MailSubject;
    }

    public void setMailSubject(String mailSubject) {
        MailSubject = mailSubject;
    }

    public String getHallenplanFormat() {
        return hallenplanFormat;
    }

    public void setHallenplanFormat(String hallenplanFormat) {
        this.hallenplanFormat = hallenplanFormat;
    }


    /**
     * Shares the list reference with the caller; no copy is made in either direction.
     */
    public List<Map<String, String>> getHallendataList() {
        return hallendata;
    }

    public void setHallendataList(List<Map<String, String>> hallendata) {
        this.hallendata = hallendata;
    }

    /**
     * The constructor sets no default, so this returns null until setMesseTyp is called.
     */
    public MesseAppTyp getMesseTyp() {
        return MesseTyp;
    }

    public void setMesseTyp(MesseAppTyp typ) {
        MesseTyp = typ;
    }

    public String getGruenerStellenmarktURL() {
        return gruenerStellenmarktURL;
    }

    public void setGruenerStellenmarktURL(String gruenerStellenmarktURL) {
        this.gruenerStellenmarktURL = gruenerStellenmarktURL;
    }

    public String getMesseNewsDeutsch() {
        return MesseNewsDeutsch;
    }

    public void setMesseNewsDeutsch(String messeNewsDeutsch) {
        MesseNewsDeutsch = messeNewsDeutsch;
    }

    public String getMesseNewsEnglisch() {
        return MesseNewsEnglisch;
    }

    public void setMesseNewsEnglisch(String messeNewsEnglisch) {
        MesseNewsEnglisch = messeNewsEnglisch;
    }

    /**
     * Reads hasDegaNews; the name follows the boolean getter style without the has prefix.
     */
    public boolean isDegaNews() {
        return hasDegaNews;
    }

    public void setDegaNews(boolean hasDegaNews) {
        this.hasDegaNews = hasDegaNews;
    }

    public String getDegaNewsDeutsch() {
        return DegaNewsDeutsch;
    }

    public void setDegaNewsDeutsch(String degaNewsDeutsch) {
        DegaNewsDeutsch = degaNewsDeutsch;
    }

    public String getDegaNewsEnglisch() {
        return DegaNewsEnglisch;
    }

    public void setDegaNewsEnglisch(String degaNewsEnglisch) {
        DegaNewsEnglisch = degaNewsEnglisch;
    }

    public String getMesseInfosDeutsch() {
        return MesseInfosDeutsch;
    }

    public void setMesseInfosDeutsch(String messeInfosDeutsch) {
        MesseInfosDeutsch = messeInfosDeutsch;
    }

    public String getMesseInfosEnglisch() {
        return MesseInfosEnglisch;
    }

    public void setMesseInfosEnglisch(String messeInfosEnglisch) {
        MesseInfosEnglisch = messeInfosEnglisch;
    }

    public String getRahmenprogrammDeutsch() {
        return RahmenprogrammDeutsch;
    }

    public void setRahmenprogrammDeutsch(String rahmenprogrammDeutsch) {
        RahmenprogrammDeutsch = rahmenprogrammDeutsch;
    }

    public String getRahmenprogrammEnglisch() {
        return RahmenprogrammEnglisch;
    }

    public void setRahmenprogrammEnglisch(String rahmenprogrammEnglisch) {
        RahmenprogrammEnglisch = rahmenprogrammEnglisch;
    }

    public boolean isZusatzProgramm() {
        return hasZusatzProgramm;
    }

    public void setZusatzProgramm(boolean hasZusatzProgramm) {
        this.hasZusatzProgramm = hasZusatzProgramm;
    }

    public String getZusatzProgrammDeutsch() {
        return ZusatzProgrammDeutsch;
    }

    public void setZusatzProgrammDeutsch(String zusatzProgrammDeutsch) {
        ZusatzProgrammDeutsch = zusatzProgrammDeutsch;
    }

    public String getZusatzProgrammEnglisch() {
        return ZusatzProgrammEnglisch;
    }

    public void setZusatzProgrammEnglisch(String zusatzProgrammEnglisch) {
        ZusatzProgrammEnglisch = zusatzProgrammEnglisch;
    }

    public String getKartenUebersichtFile() {
        return kartenUebersichtFile;
    }

    public void setKartenUebersichtFile(String kartenUebersichtFile) {
        this.kartenUebersichtFile = kartenUebersichtFile;
    }

    public int getMesseAppDatabaseVersion() {
        return MesseAppDatabaseVersion;
    }

    /**
     * Private, so the version can only change inside this class; the constructor sets it to 1.
     */
    private void setMesseAppDatabaseVersion(int databaseVersion) {
        MesseAppDatabaseVersion = databaseVersion;
    }

    /**
     * Starts as an empty string after construction, like the RSS and log URLs.
     */
    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
    public String getWebUrl() {
        return webUrl;
    }
}
