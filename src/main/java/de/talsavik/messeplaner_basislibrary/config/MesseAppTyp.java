package de.talsavik.messeplaner_basislibrary.config;

/**
 * Welche Messe-App-Typen gibt es?
 *
 */
public enum MesseAppTyp {
    /**
     * No default type: MesseAppConfig holds null until setMesseTyp is called.
     */
    LIBRARY,
    IPM,
    LWH,
    DEMOPARK,
    OSS
}
