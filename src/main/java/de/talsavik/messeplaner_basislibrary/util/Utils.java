package de.talsavik.messeplaner_basislibrary.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class for copy assets, deleting folders, ...
 *
 */
public class Utils {


    private static final int BUFFER_SIZE = 2 * 1024; //2048
    private static final int IO_BUFFER_SIZE = 4 * 1024;


    /**
     * Constructor.
     */
    private Utils() {
    }

    /**
     * Helper method to enable strict mode.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void enableStrictMode() {
        StrictMode.ThreadPolicy.Builder threadPolicyBuilder =
                new StrictMode.ThreadPolicy.Builder()
                        .detectAll()
                        .penaltyLog();
        StrictMode.VmPolicy.Builder vmPolicyBuilder =
                new StrictMode.VmPolicy.Builder()
                        .detectAll()
                        .penaltyLog();

        StrictMode.setThreadPolicy(threadPolicyBuilder.build());
        StrictMode.setVmPolicy(vmPolicyBuilder.build());
    }

    /**
     * Method for detecting version. Version KitKat or newer.
     * @return true for KitKat or newer, false for older Android versions.
     */
    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Methode test if requested asset file exist.
     * @param context Application context.
     * @param fileName Name of the filed asset file.
     * @return True if exist, else false.
     */
    public static boolean assetExists(Context context, String fileName) {
        // Any failure to open the asset, not only a missing file, is reported as absent.
        boolean exist = true;
        InputStream in;
        try {
            in = context.getAssets().open(fileName);
            in.close();
        } catch (Exception e) {
            exist = false;
            e.printStackTrace();
        }
        return exist;
    }

    /**
     * Methode to transfer time and date to the appropriate date layout.
     * @param date The date and time to transfer as {@link String}.
     * @return Date and time in new layout string.
     */
    public static String modifyDateLayout(String date) {
        String myDate;
        try {
            // Create date and time in CET/CEST timezone
            DateFormat inputDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
            // The Z offset in the input fixes the instant, so this zone matters only for the
            // output below. "CET" follows summer time: 10:00 at +0000 in summer prints as 12:00.
            inputDateFormat.setTimeZone(TimeZone.getTimeZone("CET"));
            Date d = inputDateFormat.parse(date);

            // transfer date to date format dd.MM.yyyy HH:mm
            DateFormat outputDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY);
            outputDateFormat.setTimeZone(TimeZone.getTimeZone("CET"));
            myDate = outputDateFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input is returned unchanged.
            myDate = date;
        }

        return myDate;
    }

    public static String getLanguageString(String xmlEn, String xmlDe) {
        // Falls back to English when the device language is not German or the German text is
        // empty.
        if ("de".equals(Locale.getDefault().getLanguage()) && !xmlDe.isEmpty()) {
            return xmlDe;
        }
        return xmlEn;
    }

    /**
     * Methode to load string from string resource file.
     * @param context Application context.
     * @param stringName String to load.
     */
    public static String StringRessourceByName(Context context, String stringName) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(stringName, "string", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, which makes getString throw
        // Resources.NotFoundException.
        return resources.getString(resourceId);
    }

    /**
     * Copies all bytes from the input stream to the output stream and closes both streams.
     * @param in Source stream.
     * @param out Target stream.
     * @return Number of copied bytes.
     * @throws Exception
     * @throws IOException
     */
    public static int copy(InputStream in, OutputStream out) throws Exception, IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int i = 0;
        int count = 0;

        BufferedInputStream origin = new BufferedInputStream(in, BUFFER_SIZE);
        BufferedOutputStream dest = new BufferedOutputStream(out, BUFFER_SIZE);

        try {
            while ((i = origin.read(buffer, 0, BUFFER_SIZE)) != -1) {
                dest.write(buffer, 0, i);
                // count is an int, so totals above Integer.MAX_VALUE bytes wrap around.
                count += i;
            }
            dest.flush();
        } finally {
            // Closing dest first flushes and closes out, then in. Close failures are only printed,
            // so they never reach the caller.
            try {
                dest.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            try {
                origin.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        return count;
    }


    /**
     * Unlike copy, this neither flushes nor closes, so the caller keeps ownership of both streams.
     */
    public static void copystream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[IO_BUFFER_SIZE];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }




    public static boolean deleteDirectory(File dir) {
        return deleteDirectory(dir, false);
    }

    /**
     * Returns true when anything could not be deleted and false on success. Subdirectories are
     * always removed, but dir itself only when removeDirectory is true. A missing dir counts as
     * success unless it must be removed.
     */
    public static boolean deleteDirectory(File dir, boolean removeDirectory) {
        boolean err = false;
        try {
            if (dir.exists()) {
                // listFiles gives null for a non-directory or a read error. The loop then throws,
                // and the catch reports it as an error.
                File[] files = dir.listFiles();
                for (File file : files) {
                    if (file.isDirectory()) {
                        err |= deleteDirectory(file, true);
                    } else if (!file.delete()) {
                        err = true;
                    }
                }
            }

            if (removeDirectory && !dir.delete()) {
                err = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            err = true;
        }

        return err;
    }
}
