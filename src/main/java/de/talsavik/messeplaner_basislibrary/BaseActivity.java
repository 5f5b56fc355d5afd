/*
 * Base screen for the drawer-based activities: it sets up a toolbar, a navigation drawer whose
 * items start the main sections, a view stub filled with the subclass's content layout, and an
 * optional banner. Subclasses customise it by overriding getLayoutForViewStub, getBannerTarget and
 * getBannerView. onCreate inflates the stub before checking the banner, so the banner lookup sees
 * the inflated content. The defaults, an empty target and view id 0, leave the banner untouched
 * and make banner clicks do nothing.
 */
package de.talsavik.messeplaner_basislibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import de.talsavik.messeplaner_basislibrary.Unsorted.BannerManager;
import de.talsavik.messeplaner_basislibrary.banner.Banner;
import de.talsavik.messeplaner_basislibrary.config.MesseApplication;
import de.talsavik.messeplaner_basislibrary.hallenplaene.HallenlistuebersichtActivity;
import de.talsavik.messeplaner_basislibrary.hallenplaene.HallenuebersichtActivity;
import de.talsavik.messeplaner_basislibrary.informationen.InformationenActivity;
import de.talsavik.messeplaner_basislibrary.stellenmarkt.GruenerStellenmarktActivity;
import de.talsavik.messeplaner_basislibrary.update.HallenUpdateManager;
import de.talsavik.messeplaner_basislibrary.update.UpdateActivity;
import de.talsavik.messeplaner_basislibrary.util.LogUtils;

public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener  {
    private static final String TAG = LogUtils.makeLogTag(BaseActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_base has to provide the toolbar, drawer_layout, nav_view and layout_stub views
        // that the following steps look up.
        setContentView(R.layout.activity_base);
        initNavigation();
        inflateViewStub();
        checkBanner();
    }

    /**
     * Overridden by each subclass to choose its content; it is read once, during onCreate.
     */
    protected int getLayoutForViewStub() {
        return R.layout.content_base;
    }

    private void inflateViewStub() {
        ViewStub stub = (ViewStub) findViewById(R.id.layout_stub);
        stub.setLayoutResource(getLayoutForViewStub());
        // After inflate the stub is replaced by the content layout, so subclass views can be found
        // with findViewById.
        stub.inflate();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        Intent i = null;
        if (id == R.id.nav_start) {
            // The start screen class comes from the application object, so each app built on this
            // library can choose its own.
            Class startseitenActivity = ((MesseApplication) getApplicationContext()).getStartseitenActivity();
            i = new Intent(this, startseitenActivity);
            startActivity(i);
        } else if (id == R.id.nav_aussteller) {
            i = new Intent(this, AusstellerActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_programm_und_news) {
            i = new Intent(this, ProgrammUndNewsActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_hallenplaene) {
              // Show Hallenplaene
              HallenUpdateManager hum = new HallenUpdateManager(this);
              // HallenUpdateManager decides between the list-style hall screen and the overview
              // hall screen.
              if(hum.isHallenplanActive()) {
                  i = new Intent(this, HallenlistuebersichtActivity.class);
              } else {
                  i = new Intent(this, HallenuebersichtActivity.class);
              }
            startActivity(i);
        } else if (id == R.id.nav_meine_messe) {
            i = new Intent(this, MeineMesseActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_information) {
            i = new Intent(this, InformationenActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_gruener_stellenmarkt) {
            i = new Intent(this, GruenerStellenmarktActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_daten_aktualisieren) {
            i = new Intent(this, UpdateActivity.class);
            startActivity(i);
        }

        // The drawer is closed for every item, including ids with no branch; returning true marks
        // the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void initNavigation() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState aligns the toolbar's drawer icon with the drawer's current open or closed
        // state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    private void checkBanner() {
        String screenName = getBannerTarget();
        // A non-empty target, a positive view id and a view that exists in the inflated layout are
        // all needed before BannerManager fills the banner.
        if (!screenName.isEmpty()) {
            Integer imageViewBanner = getBannerView();
            if (imageViewBanner > 0) {

                ImageView ivBanner = (ImageView) findViewById(imageViewBanner);
                if (ivBanner != null) {
                    BannerManager bm = new BannerManager(this);
                    bm.setBanner(ivBanner, screenName);
                }
            }
        }
    }

    /**
     * Package-private hooks: a subclass returns a screen name and a view id here to switch on its
     * banner.
     */
    String getBannerTarget() {
        return "";
    }

    Integer getBannerView() {
        return 0;
    }

    /**
     * Has the View parameter that a layout onClick attribute needs; it passes the click to a
     * Banner built for the same screen name that checkBanner used.
     */
    public void onClickBanner(View view) {
        String screenName = getBannerTarget();
        if (!screenName.isEmpty()) {
        Banner banner = new Banner(this, screenName);
        banner.handleClick();
        }
    }
}
