package com.galritec.ams.licencing.client;

import java.util.Date;

/**
 * Stand-in for the client of the maker's licence server (AMS), which can't be had here. It always refuses.
 * 
 */
public class LicencingService {

	/**
	 * @return no expiry date: the licence server refuses every request
	 */
	public static Date getUpdatedLicencing(ExpiryDateServiceStub$LicencedBranchData request) {
		return null;
	}
}
