/*
 * Extends the base RSS reader to collect a contact person's name, role, phone and email from each
 * feed entry and add them to the entry's JSON. endElement_event captures the four tags and
 * clear_variables resets them between entries. jsoncurrenct_generator writes them after the base
 * class has built jsoncurrent.
 */
package de.talsavik.messeplaner_basislibrary.rss;

import de.talsavik.messeplaner_basislibrary.basisreader.RssReader;

import org.json.JSONException;

public class RssPremiumContact extends RssReader {
    private String person; // Name der Person
    private String role; // Funktion
    private String phone; // Telefonnummer
    private String email; // EmailAdresse

    @Override
    public boolean endElement_event(String uri, String localName, String qName) {
        boolean p_found = false;
        // Personenspezifische Informationen
        if (localName.equalsIgnoreCase("person")) {
            person = chars.toString();
            p_found = true;
        } else if (localName.equalsIgnoreCase("role")) {
            role = chars.toString();
            p_found = true;
        } else if (localName.equalsIgnoreCase("phone")) {
            phone = chars.toString();
            p_found = true;
        } else if (localName.equalsIgnoreCase("email")) {
            email = chars.toString();
            p_found = true;
        }

        return p_found;
    }

    @Override
    protected void clear_variables() {
        super.clear_variables();

        // Resetting to null keeps one entry's data from leaking into the next.
        person = null;
        role = null;
        phone = null;
        email = null;
    }

    @Override
    protected void jsoncurrenct_generator() {
        super.jsoncurrenct_generator();
        // alle Informationen zu einer person.
        StringBuilder description = new StringBuilder();
        // Funktion, Telefon , Email
        if (role != null) {
            description.append(role);
            description.append("<br>");
        }
        if (phone != null) {
            description.append(phone);
            description.append("; ");
            try {
                jsoncurrent.put("phone", phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (email != null) {
            description.append(email);
            description.append("<br>");
            try {
                jsoncurrent.put("email", email);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {

            // A null person removes title, since JSONObject.put with a null value drops the key,
            // and the adapter then hides the name.
            jsoncurrent.put("title", person);
            jsoncurrent.put("description", description.toString());
            // Das Datum entfernen
            jsoncurrent.remove("date");
            if (phone != null) {
                jsoncurrent.put("phone", phone);
            }
            if (email != null) {
                jsoncurrent.put("email", email);
            }
            if (role != null) {
                jsoncurrent.put("role", role);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
