/*
 * Loads one banner's settings from the config XML supplied by UpdateDatamanager and acts on a
 * click on that banner. readXmlConfig takes the first element named by the target whose valid_from
 * and valid_to attributes, checked by isValidBanner, enclose the current time, and copies its
 * child values into the string fields. getFilename and getBannerUrl prefer the English value when
 * the device language is "en" and that value is non-empty. handleClick runs readXmlConfig itself
 * and then opens the AusstellerID detail view, the URL, the named activity or a toast, in that
 * order of priority.
 */
package de.talsavik.messeplaner_basislibrary.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import de.talsavik.messeplaner_basislibrary.AusstellerdetailActivity;
import de.talsavik.messeplaner_basislibrary.PremiumdetailActivity;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.logger.AppLogger;
import de.talsavik.messeplaner_basislibrary.update.UpdateDatamanager;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Datencontainer zu einem Banner
 * 
 */
public class Banner {

    /**
     * Names of the child elements read from a banner element; an e_ prefix marks the English
     * variant of a value.
     */
    private static final String XML_CONFIG_FILE = "file";
    private static final String XML_CONFIG_E_FILE = "e_file";
    private static final String XML_CONFIG_LINK_AID = "link_aid";
    private static final String XML_CONFIG_LINK_URL = "link_url";
    private static final String XML_CONFIG_E_LINK_URL = "e_link_url";
    private static final String XML_CONFIG_LINK_ACTIVITY = "link_activity";

    private final Context myContext;

    /**
     * Every value starts as an empty string, so the isEmpty checks in handleClick work before and
     * without any XML data.
     */
    private String FilenameDeutsch = "";
    private String FilenameEnglisch = "";
    private String AusstellerID = "";
    private String BannerUrlDeutsch = "";
    private String BannerUrlEnglisch = "";
    private String ActivityLink = "";
    private String Target = "";

    public Banner(Context context,String target) {
        myContext = context;
        Target = target;
    }

    public String getFilename() {
        // Example: with language "en" and an empty e_file value, the German file name is returned;
        // any other language always gets the German one.
        if ("en".equals(Locale.getDefault().getLanguage())) {
            if (!FilenameEnglisch.isEmpty()) {
                return FilenameEnglisch;
            } else {
                return FilenameDeutsch;
            }
        } else {
            return FilenameDeutsch;
        }
    }

    private void setFilenameDeutsch(String filename) {
        FilenameDeutsch = filename;
    }

    private void setFilenameEnglisch(String filename) {
        FilenameEnglisch = filename;
    }

    public String getAusstellerID() {
        return AusstellerID;
    }

    private void setAusstellerID(String ausstellerId) {
        AusstellerID = ausstellerId;
    }

    private String getBannerUrl() {
        // Same language choice as getFilename: with "en" and an e_link_url, that URL is used, else
        // link_url.
        if ("en".equals(Locale.getDefault().getLanguage())) {
            if (!BannerUrlEnglisch.isEmpty()) {
                return BannerUrlEnglisch;
            } else {
                return BannerUrlDeutsch;
            }
        } else {
            return BannerUrlDeutsch;
        }
    }

    private void setBannerUrlDeutsch(String url) {
        BannerUrlDeutsch = url;
    }

    private void setBannerUrlEnglisch(String url) {
        BannerUrlEnglisch = url;
    }

    /**
     * liest die Konfigurations XML und übernimmt die Daten des ersten gültigen Banners zum Target
     */
    public void readXmlConfig() {
        try {

            // If no config stream is available, nothing is parsed and the fields keep their
            // current values.
            UpdateDatamanager updayeDatamanager = new UpdateDatamanager(myContext);
            InputStream xmlInputStream = updayeDatamanager.getXmlConfig();

            // parse xml inputstream
            if (xmlInputStream != null) {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbFactory.newDocumentBuilder();

                Document doc = db.parse(xmlInputStream, null);
                xmlInputStream.close();

                // The target string is used directly as the element tag name; getElementsByTagName
                // lists matches in document order, so "first" means first in the file.
                NodeList nList = doc.getElementsByTagName(Target);
                for (int temp = 0; temp < nList.getLength(); temp++) {
                    Node node = nList.item(temp);
                    if (isValidBanner(node)) {
                        // iterate banner data
                        NodeList node_childs = node.getChildNodes();
                        int count_childs = node_childs.getLength();
                        // Only element children with a known name are used; text nodes and unknown
                        // names are skipped, and a repeated name overwrites the earlier value.
                        // Fields are not reset first, so a value missing from the chosen banner
                        // keeps what an earlier call set.
                        for (int wc = 0; wc < count_childs; wc++) {
                            Node node_child = node_childs.item(wc);
                            if (XML_CONFIG_FILE.equals(node_child.getNodeName())) {
                                setFilenameDeutsch(node_child.getTextContent());
                            }
                            if (XML_CONFIG_E_FILE.equals(node_child.getNodeName())) {
                                setFilenameEnglisch(node_child.getTextContent());
                            }
                            if (XML_CONFIG_LINK_AID.equals(node_child.getNodeName())) {
                                setAusstellerID(node_child.getTextContent());
                            }
                            if (XML_CONFIG_LINK_URL.equals(node_child.getNodeName())) {
                                setBannerUrlDeutsch(node_child.getTextContent());
                            }
                            if (XML_CONFIG_E_LINK_URL.equals(node_child.getNodeName())) {
                                setBannerUrlEnglisch(node_child.getTextContent());
                            }
                            if (XML_CONFIG_LINK_ACTIVITY.equals(node_child.getNodeName())) {
                                // Only the activity link is trimmed, because Class.forName in
                                // handleClick needs the exact class name without surrounding
                                // whitespace.
                                setActivityLink(node_child.getTextContent().trim());
                            }
                        }
                        // Abbruch, es wird nur der ERSTE gültige Banner ausgewertet
                        return;
                    }
                }
            }

        } catch (Exception e) {
            // Any failure in reading or parsing ends the method here; values already copied before
            // the failure stay set.
            e.printStackTrace();
        }
    }

    /**
     * Prüft, ob der Banner gültig ist oder nich: Angezeigt wird er per Default. Ist die aktuelle Zeit größer "gültigVon"
     * und/oder kleiner "gültigBis", kein Anzeige-Bereich
     * 
     * @param node
     *            Datum zur Gültigkeit
     * @return true, wenn gültig
     */
    private boolean isValidBanner(final Node node) {
        // A banner is shown by default; either bound can only turn this off, and a missing
        // attribute sets no limit.
        boolean showatglobalrange = true;
        String nodevalue = null;
        Date currentDate = new Date();

        NamedNodeMap nnm = node.getAttributes();
        Node nextNodeValue = null;

        nextNodeValue = nnm.getNamedItem("valid_to");
        // ist der Banner überhaupt noch gültig?
        if (nextNodeValue != null) {
            nodevalue = nextNodeValue.getNodeValue();
            // Both bounds use the pattern day.month.year hour:minute:second with a four-digit year
            // and 24-hour clock.
            String formatFromXML = "dd.MM.yyyy HH:mm:ss";
            Date validToDate;
            try {
                validToDate = new SimpleDateFormat(formatFromXML).parse(nodevalue);
                // Only a current time strictly after valid_to hides the banner; the exact end
                // instant still counts as valid.
                if (currentDate.compareTo(validToDate) > 0) {
                    Log.i("app", "currentDate is after valid_toDate");
                    showatglobalrange = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        nextNodeValue = nnm.getNamedItem("valid_from");
        if (nextNodeValue != null) {
            nodevalue = nextNodeValue.getNodeValue();
            String formatFromXML = "dd.MM.yyyy HH:mm:ss";
            Date validFromDate;
            try {
                validFromDate = new SimpleDateFormat(formatFromXML).parse(nodevalue);
                // A current time before valid_from hides the banner; again an unparseable value
                // leaves it visible.
                if (currentDate.compareTo(validFromDate) < 0) {
                    Log.i("app", "currentDate is after valid_FromDate");
                    showatglobalrange = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return showatglobalrange;
    }

    public String getActivityLink() {
        return ActivityLink;
    }

    private void setActivityLink(String activityLink) {
        ActivityLink = activityLink;
    }

    /**
     * Click auf den Banner auswerten und entsprechende View starten
     * Prio fuer auswertung von AusstellerID, URL, ACTIVITY
     */
    public void handleClick() {
        // The config is reread on every click so the values match the currently valid banner.
        readXmlConfig();

        if (!AusstellerID.isEmpty()) {
            // The click is logged with the banner type before the detail view opens.
            AppLogger appLogger = new AppLogger(AusstellerID, AppLogger.APPLOGGER_PARAM_TYP.BANNER, myContext);
            appLogger.log();
            Class<?> detailviewClass = AusstellerdetailActivity.class;
            // The AID string is mapped to a numeric id; the premium check only runs for a positive
            // id, otherwise the normal detail activity opens.
            long ausstellerId = MesseApplication.getAppData().getAusstellerIdFromAID(AusstellerID);
            if (ausstellerId > 0 && MesseApplication.getAppData().istPremiumeintrag(ausstellerId)) {
                detailviewClass = PremiumdetailActivity.class;
            }
            Intent intent = new Intent(myContext, detailviewClass);
            // The id is narrowed to int for the extra read by the detail activity.
            intent.putExtra("AUSSTELLERID", (int) ausstellerId);
            myContext.startActivity(intent);
        } else {
            if (!getBannerUrl().isEmpty()) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The URL string is handed to the system as a view intent, so whichever app
                // handles that URI opens it.
                i.setData(Uri.parse(getBannerUrl()));
                myContext.startActivity(i);
            } else {
                if (!ActivityLink.isEmpty()) {
                    try {
                        // ActivityLink must be a fully qualified class name; if no such class
                        // exists the click does nothing.
                        Class<?> classToOpen = Class.forName(ActivityLink);
                        Intent intent = new Intent(myContext, classToOpen);
                        myContext.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        // class not found
                    }
                } else {
                    // Without any target the click only shows a short centered toast.
                    Toast toast = Toast.makeText(myContext, "Banner geklickt", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            }
        }
    }

}
