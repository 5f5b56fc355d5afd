/*
 * Immutable value holder for one job entry: name, url, publication date, short description and
 * detail text, all set once in the constructor. jobUrl has only a private getter, so code outside
 * this class cannot read it.
 */
package de.talsavik.messeplaner_basislibrary.stellenmarkt;

class StellenmarktDetailData  {
	
	private final String jobName;
	private final String jobUrl;
	private final String jobPubDate;
	private final String jobDescription;
	private final String jobDetail;

	public StellenmarktDetailData(String jobName, String jobUrl, String jobPubDate, String jobDescription, String jobDetail){
		this.jobName = jobName;
		this.jobUrl = jobUrl;
		this.jobPubDate = jobPubDate;
		this.jobDescription = jobDescription;
		this.jobDetail = jobDetail;
    }
	
	public String getJobName(){
		return jobName;
	}
	
	@SuppressWarnings("unused")
	private String getJobUrl(){
		return jobUrl;
	}

	public String getJobPubDate(){
		return jobPubDate;
	}
	
	public String getJobDescription(){
		return jobDescription;
	}
	
	public String getJobDetail(){
		return jobDetail;
	}
}
