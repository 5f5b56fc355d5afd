// Stand-in for the Google Maps SDK class UiSettings (plain, draws nothing).
package com.google.android.gms.maps;

public final class UiSettings {
    boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
