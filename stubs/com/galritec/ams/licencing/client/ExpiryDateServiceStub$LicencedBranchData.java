package com.galritec.ams.licencing.client;

/**
 * Stand-in for the request of the maker's licence server (AMS) client: the licence number asked about. The server
 * itself can't be had here; see LicencingService.
 * 
 */
public class ExpiryDateServiceStub$LicencedBranchData {

	private Integer agentNmbr;

	public void setAgentNmbr(Integer agentNmbr) {
		this.agentNmbr = agentNmbr;
	}
}
