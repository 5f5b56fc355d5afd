/*
 * Runs the start page through setupActivity. sammleTexte then walks its window's view tree to
 * collect every visible text and, separately, the texts of the shown buttons. The decor view is
 * drawn into an ARGB bitmap and written as PNG before the button check, so the screenshot exists
 * even when the assertion fails.
 */
package de.talsavik.demopark;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.talsavik.messeplaner_basislibrary.DemoparkTestRunner;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start der App wie auf dem Geraet: Application aus dem Manifest, dann die Startseite.
 * Gibt die sichtbaren Texte aus und schreibt ein Bildschirmfoto nach target/demopark-start.png.
 */
@RunWith(DemoparkTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoparkStartTest {

    @Test
    public void startseiteZeigtDieSechsBereiche() throws Exception {
        // die Startseite prueft das Update selbst: der FTP-Server ist dieser Rechner
        MesseApplication.getConfigData().setFtpAdresse("127.0.0.1");

        // setupActivity runs the lifecycle through resume and makes the window visible, so the
        // decor view is laid out and has a size for the bitmap below.
        Demopark_MainActivity activity = Robolectric.setupActivity(Demopark_MainActivity.class);
        View decor = activity.getWindow().getDecorView();

        List<String> texte = new ArrayList<>();
        List<String> buttons = new ArrayList<>();
        sammleTexte(decor, texte, buttons);
        System.out.println("Startseite: " + texte);

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory of the test run; an existing
        // file there is overwritten.
        File png = new File("target/demopark-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Bildschirmfoto: " + png.getAbsolutePath());

        // containsAll ignores order and extra buttons. When a label is missing, the message prints
        // all collected button texts.
        assertTrue(buttons.toString(), buttons.containsAll(Arrays.asList("Aussteller", "Programm & News",
                "Hallenpläne", "Meine Messe", "Informationen", "Grüner Stellenmarkt")));
    }

    /**
     * Pre-order traversal. A view that is not VISIBLE is skipped together with all its children,
     * so texts inside hidden or gone groups are never collected.
     */
    private static void sammleTexte(View view, List<String> texte, List<String> buttons) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            texte.add(text);
            // Buttons are TextViews too, so a button's text lands in both lists. isShown also
            // requires every ancestor to be visible.
            if (view instanceof Button && view.isShown()) {
                buttons.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sammleTexte(group.getChildAt(i), texte, buttons);
            }
        }
    }
}
