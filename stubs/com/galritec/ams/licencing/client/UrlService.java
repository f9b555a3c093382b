package com.galritec.ams.licencing.client;

/**
 * Stand-in for the client of the maker's licence server (AMS) that hands out the upload URL of a licence. The server
 * can't be had here, and it always refuses.
 * 
 */
public class UrlService {

	/**
	 * @return no URL: the licence server refuses every request
	 */
	public static String getUrl(Integer licenceNumber) {
		return null;
	}
}
