package de.talsavik.messeplaner_basislibrary.util;

import android.util.Log;

/**
 * Utility class for log progress in the app.
 *
 */
public class LogUtils {

    /**
     * Flag for enable or disable log progress.
     */
    public static boolean LOGGING_ENABLED = true;


    private static final String LOG_PREFIX = "messeplaner_";
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    /**
     * Keeps prefix plus name within Android's tag length limit on older releases.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    /**
     * Lower values print more. With the default DEBUG, LOGV calls print nothing until this is set
     * to Log.VERBOSE.
     */
    public static int LOG_LEVEL = Log.DEBUG;

    /**
     * This methode creates a {@link String} for a log hint.
     * @param str Current text in the log hint.
     * @return Full text for the log hint.
     */
    public static String makeLogTag(final String str) {
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            // The prefix takes 12 of the 23 characters, so names longer than 11 are cut to their
            // first 10: "MainActivityFragment" becomes "messeplaner_MainActivi", 22 characters.
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }
        return LOG_PREFIX + str;
    }

    /**
     * This methode creates a {@link String} for a log hint from a {@link Class}.
     * @param cls Class to make the tag
     * @return Tag for the log
     */
    public static String makeLogTag(final Class cls) {
        return makeLogTag(cls.getSimpleName());
    }

    /**
     * Debug log hint.
     * @param tag Tag for the log.
     * @param text Log text.
     */
    public static void LOGD(final String tag, final String text) {
        if (LOGGING_ENABLED && LOG_LEVEL <= Log.DEBUG) {
            Log.d(tag, text);
        }
    }

    /**
     * Debug log hint.
     * @param tag Tag for the log.
     * @param text Log text.
     * @param throwable Throwable for log.
     */
    public static void LOGD(final String tag, final String text, final Throwable throwable) {
        if (LOGGING_ENABLED && LOG_LEVEL <= Log.DEBUG) {
            Log.d(tag, text, throwable);
        }
    }

    /**
     * Verbose log hint.
     * @param tag Tag for the log.
     * @param text Log text.
     */
    public static void LOGV(final String tag, final String text) {
        // Log.VERBOSE is below Log.DEBUG, so this passes only when LOG_LEVEL is VERBOSE.
        if (LOGGING_ENABLED && LOG_LEVEL <= Log.VERBOSE) {
            Log.v(tag, text);
        }
    }

    /**
     * Verbose log hint.
     * @param tag Tag for the log.
     * @param text Log text.
     * @param throwable Throwable for log.
     */
    public static void LOGV(final String tag, final String text, final Throwable throwable) {
        if (LOGGING_ENABLED && LOG_LEVEL <= Log.VERBOSE) {
            Log.v(tag, text, throwable);
        }
    }

    /**
     * Info log hint.
     * @param tag Tag for the log.
     * @param text Log text.
     */
    public static void LOGI(final String tag, final String text) {
        // Info output checks only LOGGING_ENABLED, not LOG_LEVEL.
        if (LOGGING_ENABLED) {
            Log.i(tag, text);
        }
    }

    /**
     * Info log hint.
     * @param tag Tag for the log.
     * @param text Log text.
     * @param throwable Throwable for log.
     */
    public static void LOGI(final String tag, final String text, final Throwable throwable) {
        if (LOGGING_ENABLED) {
            Log.i(tag, text, throwable);
        }
    }

    /**
     * Warn log hint.
     * @param tag Tag for the log
     * @param text Log text.
     */
    public static void LOGW(final String tag, final String text) {
        // Warnings and errors are always written, even with LOGGING_ENABLED false.
        Log.w(tag, text);
    }

    /**
     * Warn log hint.
     * @param tag Tag for the log.
     * @param text Log text.
     * @param throwable Throwable for log.
     */
    public static void LOGW(final String tag, final String text, final Throwable throwable) {
        Log.w(tag, text, throwable);
    }

    /**
     * Error log hint
     * @param tag Tag for the log.
     * @param text Log text.
     */
    public static void LOGE(final String tag, final String text) {
        Log.e(tag, text);
    }

    /**
     * Error log hint
     * @param tag Tag for the log.
     * @param text Log text.
     * @param throwable Throwable for log.
     */
    public static void LOGE(final String tag, final String text, final Throwable throwable) {
        Log.e(tag, text, throwable);
    }

    /**
     * Constructor of this helper class.
     */
    private LogUtils() {

    }

}
