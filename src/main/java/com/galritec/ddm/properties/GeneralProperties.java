/*
 * Reads and writes mode, url and dataCategory in general.properties; DDMUploaderTest shows url as
 * the address that uploads go to.
 */
package com.galritec.ddm.properties;

/**
 * The mode, upload URL and data category: general.properties.
 * 
 */
public class GeneralProperties extends PropertiesFile {

	public GeneralProperties() {
		super("general.properties");
	}

	public String getMode() {
		return get("mode");
	}

	public void setMode(String mode) {
		set("mode", mode);
	}

	public String getUrl() {
		return get("url");
	}

	public void setUrl(String url) {
		set("url", url);
	}

	public String getDataCategory() {
		return get("dataCategory");
	}
}
