/*
 * Immutable entry of one job-market level: the node id used to open the next level, a display name
 * and a url.
 */
package de.talsavik.messeplaner_basislibrary.stellenmarkt;

class StellenmarktListData  {

	private final String name;
	private final String url;
	private final String id;
	
	public StellenmarktListData(String id, String name, String url){
		this.url = url;
		this.name = name;
		this.id = id;
	}

	public String getID(){
		return id;
	}

	public String getUrl(){
		return url;
	}
	
	public String getName(){
		return name;
	}
}
