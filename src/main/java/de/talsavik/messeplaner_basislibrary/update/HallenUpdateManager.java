package de.talsavik.messeplaner_basislibrary.update;

import android.content.Context;

import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.util.LogUtils;
import de.talsavik.messeplaner_basislibrary.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HallenUpdateManager extends UpdateDatamanager {
    private static final String TAG = LogUtils.makeLogTag(HallenUpdateManager.class);
    private static final String ASSET_HALLENPLAENE_PATH = "file:///android_asset/hallenplaene/";

    /**
     * Element and attribute names looked up in the XML config.
     */
    private static final String CONFIG_XML_AUSSTELLER_NACH_HALLEN = "aussteller_nach_hallen";
    private static final String CONFIG_XML_AUSSTELLER_NACH_HALLE = "aussteller_nach_halle";
    private static final String CONFIG_XML_ACTIVE = "active";
    private static final String CONFIG_XML_HALLEN = "hallen";
    private static final String CONFIG_XML_HALLE = "halle";


    public HallenUpdateManager(Context context) {
        super(context);
    }

    public String getHallenUebersichtFile() {
        // Pruefe, ob ein Update existiert
        String kartenUebersichtFile = MesseApplication.getConfigData().getKartenUebersichtFile();
        String html_url = ASSET_HALLENPLAENE_PATH + kartenUebersichtFile;
        String datafile = getUpdateTarget() + "hallenplaene/" + kartenUebersichtFile;

        if (new File(datafile).exists()) {
            // Ein Update müsste die Assetdaten ersetzen
            html_url = "file://" + datafile;
        }

        return html_url;
    }

    public String getHallenPlanFile(String hallenname) {
        // Pruefe, ob ein Update existiert
        String html_url = ASSET_HALLENPLAENE_PATH + hallenname + ".htm";
        String datafile = getUpdateTarget() + "hallenplaene/" + hallenname + ".htm";

        if (new File(datafile).exists()) {
            // ein neues Update ueberlagert evtl. Daten
            html_url = "file://" + datafile;
        }

        return html_url;
    }

    /**
     * The config data value is the default, and the "active" attribute of the first hallen element
     * replaces it. Boolean.valueOf gives true only for "true" in any letter case, so other text
     * turns the plan off. A missing element or attribute throws and keeps the default.
     */
    public boolean isHallenplanActive() {
        // Hole Indikator der besagt, ob der Hallenplan angezeigt werden soll oder nicht
        boolean lActive = MesseApplication.getConfigData().isHallenplanActive();

        try {

            InputStream istr = null;

            istr = getXmlConfig();

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(istr, null);
            istr.close();
            NodeList nl_hallen = doc.getElementsByTagName(CONFIG_XML_HALLEN);

            Node n_hallen = nl_hallen.item(0);
            lActive = Boolean.valueOf(n_hallen.getAttributes().getNamedItem(CONFIG_XML_ACTIVE).getNodeValue());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return lActive;
    }

    /**
     * Looks only at the update files: with no updated copy it returns null without trying the
     * assets. A returned stream is the caller's to close.
     */
    public InputStream getGeoJson(String hallenplanname) {
        InputStream inputStream = null;
        String filepath = "hallenplaene/" + hallenplanname;
        String path = dataManager_filepath(filepath);
        listAssetFiles("");

        try {
            if (path!=null)
            inputStream = new FileInputStream(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inputStream;
    }


    /**
     * Returns one map per visible hall, with keys "Hallenname" and "hallenkey".
     */
    public List<Map<String, String>> getHallendataList(boolean withoutUebersicht) {
        // Werte die XML-Config vom Hallenpplan aus
        List<Map<String, String>> HallenItemList = new ArrayList<Map<String, String>>();

        try {
            InputStream istr = getXmlConfig();

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(istr, null);
            istr.close();
            NodeList nl_hallen = doc.getElementsByTagName(CONFIG_XML_HALLEN);
            // Only the direct children of the first hallen element are examined; text nodes and
            // other elements are skipped by the name check below.
            int len_childs = nl_hallen.item(0).getChildNodes().getLength();
            NodeList nl_hallendaten = nl_hallen.item(0).getChildNodes();

            for (int hi = 0; hi < len_childs; hi++) {

                // Hole dae Name der Halle
                Node hallenNode = nl_hallendaten.item(hi);
                String nodevalue_name_or_key;
                String nodename = hallenNode.getNodeName();

                if (nodename.equals("halle")) {
                    // A missing visible or key attribute throws and ends the whole scan, keeping
                    // the halls collected before it. Only "true" in any case counts as visible.
                    String sichtbar = hallenNode.getAttributes().getNamedItem("visible").getNodeValue();
                    if (Boolean.valueOf(sichtbar)) {

                        String key = hallenNode.getAttributes().getNamedItem("key").getNodeValue();
                        // The display name comes from the string resource named by
                        // stringressource; if that attribute is missing or the lookup throws, the
                        // name attribute is used.
                        try {
                            String stringressource=hallenNode.getAttributes().getNamedItem("stringressource").getNodeValue();
                            nodevalue_name_or_key= Utils.StringRessourceByName(myContext,stringressource);
                        } catch (Exception ex) {
                            nodevalue_name_or_key=hallenNode.getAttributes().getNamedItem("name").getNodeValue();
                        }

                        Map<String, String> itemMap = new HashMap<String, String>();
                        itemMap.put("Hallenname", nodevalue_name_or_key);
                        itemMap.put("hallenkey", key);
                        HallenItemList.add(itemMap);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (HallenItemList.isEmpty()) {
            // Because this is a copy, the removal below never changes the list held by the config
            // data.
            HallenItemList = new ArrayList<>(MesseApplication.getConfigData().getHallendataList());
        }

        // When withoutUebersicht is false, the first entry whose name or key equals
        // "hallenuebersicht" is dropped.
        if (!withoutUebersicht) {
            for (Map<String, String> item : HallenItemList) {
                // nicht besonders schoen ...
                boolean remove = false;
                for (final String s : item.values()) {
                    if (s.equals("hallenuebersicht")) {
                        HallenItemList.remove(item);
                        remove = true;
                        break;
                    }
                }
                // Leaving the for-each right after remove keeps its iterator from advancing over
                // the changed list, which would throw ConcurrentModificationException; so at most
                // one entry is removed.
                if (remove)
                    break;
            }
        }
        return HallenItemList;
    }


    /**
     * Opens hallenplaene/<hall_name> from the update files if dataManager_filepath finds it,
     * otherwise from the assets; null if neither opens.
     */
    public InputStream getKMLHallFile(String hall_name) {
        // Ein KML-File im assets_oder_XMLUpdate-Verzeichnis
        InputStream istr = null;
        String filepath = "hallenplaene/" + hall_name;
        String path = dataManager_filepath(filepath);                                  // zuerst im filesverzeichnis pruefen, (evtl. upload)
        try {
            if (path == null)
                istr = myContext.getResources().getAssets().open(filepath);  // dann im assets-Verzeichnis
            else
                istr = new FileInputStream(path);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return istr;
    }


    /**
     * Builds the exhibitor hall list like getHallendataList, but from aussteller_nach_halle
     * elements.
     */
    public List<Map<String, String>> getAussteller_HallendataList(boolean withoutUebersicht) {
        // Werte die XML-Config vom Hallenpplan aus
        List<Map<String, String>> HallenItemList = new ArrayList<Map<String, String>>();

        try {
            InputStream istr = getXmlConfig();

            // werte die Aussteller config aus!
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(istr, null);
            istr.close();
            // getElementsByTagName finds these elements at any depth in the document, in document
            // order, not only below one parent.
            NodeList nl_hallendaten = doc.getElementsByTagName(CONFIG_XML_AUSSTELLER_NACH_HALLE);

            int len_childs = nl_hallendaten.getLength();

            for (int hi = 0; hi < len_childs; hi++) {
                Node hallenNode = nl_hallendaten.item(hi);
                String nodevalue_name_or_key;
                String sichtbar = hallenNode.getAttributes().getNamedItem("visible").getNodeValue();
                if (Boolean.valueOf(sichtbar)) {
                    String key = hallenNode.getAttributes().getNamedItem("key").getNodeValue();
                    try {
                        String stringressource=hallenNode.getAttributes().getNamedItem("stringressource").getNodeValue();
                        nodevalue_name_or_key= Utils.StringRessourceByName(myContext,stringressource);
                    } catch (Exception ex) {
                        nodevalue_name_or_key=hallenNode.getAttributes().getNamedItem("name").getNodeValue();
                    }

                    Map<String, String> itemMap = new HashMap<String, String>();
                    itemMap.put("Hallenname", nodevalue_name_or_key);
                    itemMap.put("hallenkey", key);
                    HallenItemList.add(itemMap);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (HallenItemList.isEmpty()) {
            HallenItemList = new ArrayList<>(MesseApplication.getConfigData().getHallendataList());
        }

        // Here the first entry matching either "hallenuebersicht" or "gelaendeplan" is removed; a
        // second such entry stays, because the loop stops after one removal.
        if (!withoutUebersicht) {
            for (Map<String, String> item : HallenItemList) {
                // nicht besonders schoen ...
                boolean remove = false;
                for (final String s : item.values()) {
                    if (s.equals("hallenuebersicht")) {
                        HallenItemList.remove(item);
                        remove = true;
                        break;
                    }
                    if (s.equals("gelaendeplan")) {
                        HallenItemList.remove(item);
                        remove = true;
                        break;
                    }
                }
                if (remove)
                    break;
            }
        }
        return HallenItemList;
    }

}
