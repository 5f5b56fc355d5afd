/*
 * Holds an update's counter and date, and whether these are the built-in defaults or values read
 * from an update file.
 */
package de.talsavik.messeplaner_basislibrary.update;

public class UpdateInfo {

    protected boolean localData;
    protected String updateDate;
    /**
     * Compared with the server's counter in UpdateActivity; only a strictly larger server value
     * counts as a new update.
     */
    protected int updateCounter;

    public UpdateInfo() {
        // Defaults count as local data until updateinfoFromStream reads a file and sets this to
        // false.
        localData = true;
        updateDate = "13.09.2016";
        updateCounter = 18;             // Default-Wert
    }

    public int getUpdateCounter() {
        return updateCounter;
    }

    public void setUpdateCounter(int updateCounter) {
        this.updateCounter = updateCounter;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public boolean isLocalData() {
        return localData;
    }

    public void setLocalData(boolean localData) {
        this.localData = localData;
    }

}
