/*
 * Update metadata for this app: marks its data as local and sets the update counter.
 */
package de.talsavik.demopark.Update;

import de.talsavik.messeplaner_basislibrary.update.UpdateInfo;

public class DemoparkUpdateInfo extends UpdateInfo {
	
	public DemoparkUpdateInfo() {
		localData = true;
		updateDate  = "17.06.2019";
		updateCounter = 90;
	}

}
