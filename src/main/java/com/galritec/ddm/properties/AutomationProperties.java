/*
 * Reads and writes licenceNumber and downloaderId in automation.properties as strings, null when
 * absent; setLicenceNumber rewrites the file at once through the base class.
 */
package com.galritec.ddm.properties;

/**
 * The licence number and the id of the download folder: automation.properties.
 * 
 */
public class AutomationProperties extends PropertiesFile {

	public AutomationProperties() {
		super("automation.properties");
	}

	public String getLicenceNumber() {
		return get("licenceNumber");
	}

	public void setLicenceNumber(String licenceNumber) {
		set("licenceNumber", licenceNumber);
	}

	public String getDownloaderId() {
		return get("downloaderId");
	}
}
