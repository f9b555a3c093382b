/*
 * Holds the site settings and the licence dates in the properties file named after the given name.
 * Text values are plain strings, null when absent. The two dates go through the base class, which
 * stores them as milliseconds. Every setter rewrites the whole file at once.
 */
package com.galritec.ddm.properties;

import java.util.Date;

/**
 * The schedule site's address and log-in, and the state of the licence: &lt;name&gt;.properties.
 * 
 */
public class ConfigFile extends PropertiesFile {

	public ConfigFile(String name) {
		// For example a name ddm opens ddm.properties in the working folder.
		super(name + ".properties");
	}

	public String getHost() {
		return get("host");
	}

	public String getUserName() {
		return get("userName");
	}

	public void setUserName(String userName) {
		set("userName", userName);
	}

	public String getPassword() {
		return get("password");
	}

	public void setPassword(String password) {
		set("password", password);
	}

	public String getSchool() {
		return get("school");
	}

	public void setSchool(String school) {
		set("school", school);
	}

	public Date getExpiryDate() {
		return getDate("expiryDate");
	}

	public void setExpiryDate(Date expiryDate) {
		// A null date throws in setDate, so an expiry date cannot be cleared this way.
		setDate("expiryDate", expiryDate);
	}

	public Date getLastCheckedDate() {
		return getDate("lastCheckedDate");
	}

	public void setLastCheckedDate(Date lastCheckedDate) {
		setDate("lastCheckedDate", lastCheckedDate);
	}
}
