package com.galritec.ddm.controller;

import com.galritec.ams.licencing.client.UrlService;
import com.galritec.ddm.business.LicenceFileManager;
import com.galritec.ddm.business.LicenceValidator;
import com.galritec.ddm.business.downloader.ScheduleDownloader;
import com.galritec.ddm.business.validator.FieldValidator;
import com.galritec.ddm.gui.MessageDialogs;
import com.galritec.ddm.properties.AutomationProperties;
import com.galritec.ddm.properties.ConfigFile;
import com.galritec.ddm.properties.GeneralProperties;
import com.galritec.message.Message;
import com.galritec.message.MessageList;
import com.galritec.util.DateUtil;

import java.io.File;
import java.io.IOException;

import javax.activation.FileDataSource;

import org.apache.log4j.Logger;

/** 
 * DDM Config, prompts for and validates the Licence #, Mode & Upload URL of DataDownloadManager. */
public class DDMConfig {

	private static final Logger logger = Logger.getLogger(DDMConfig.class);

	/** Main start-up of DDM Config, fetches & validates properties, outputs GUI & logs applicable messages. */
	public static void main(String [] args) {
		
		try {
			DataDownloadManager.refreshLog4j();
			
			GeneralProperties gen = new GeneralProperties();
			AutomationProperties auto = new AutomationProperties();
			ConfigFile config = new ConfigFile(ts[13]);
			MessageList msgs = new MessageList();
			boolean success=!hasInvalidGeneralOrAutomationProperties(msgs, false, true, gen, auto, config);
			if (!success)
				LicenceFileManager.append(MessageDialogs.formatMessages(msgs, ts[12]));//errors occurred - record them
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			throw new RuntimeException(ex);//then die
		}
	}

	/**
	 * Returns true if User/XML values equate to invalid properties.
	 * Unless autoSuppressErrorMsg is set, the user is prompted again until the configuration is valid.
	 */
	public static boolean hasInvalidGeneralOrAutomationProperties(MessageList msgs, boolean autoSuppressErrorMsg, boolean validateWebsite, GeneralProperties gen, AutomationProperties auto, ConfigFile config) {
		//validate inputs
		FieldValidator fv = new FieldValidator(true);
		boolean b=false;
		if (autoSuppressErrorMsg) {
			b=!hasNonEmptyGeneralAndAutomationProperties(msgs, gen, auto);
		} else {
			do {
				// prompt whenever requested or after a failed attempt
				if (validateWebsite || b) {
					b=!(successfulyRetrieveNonEmptyGeneralAndAutomationProperties(msgs, gen, auto));
				} else {
					b=!hasNonEmptyGeneralAndAutomationProperties(msgs, gen, auto);
				}
				
				if (!b) {
					b=!(validateConfiguration(auto, config, gen, msgs));
				}
				
				if (b) {
					MessageDialogs.showMessage(MessageDialogs.formatMessages(msgs, ts[0]));
					msgs.reset();
				}
			} while (b);
		}
		if (fv.hasErrors()) {
			msgs.addAll(fv.getMessageList());
		}
		return b;
	}
	
	/** Returns false if the Internet connection or the Licence is invalid,
	 * or, in the upload modes, if the Upload Url is invalid. */
	private static boolean validateConfiguration(AutomationProperties auto, ConfigFile config, GeneralProperties gen, MessageList msgs) {
		boolean validConfiguration=true;
		
		// check user input
		boolean success = internetConnectionValid(auto, config, msgs);
		if (!success) {validConfiguration=false;}
		success = licencingValid(new Integer(auto.getLicenceNumber()), msgs, config);
		if (!success) {validConfiguration=false;}
		
		// check upload ability
		String s=gen.getMode();
		boolean v=ts[15].equals(s);
		if (!v) {
			v=ts[16].equals(s);
			if (!v) {
				return validConfiguration;
			}
		}
		
		success = uploadUrlValid(gen, msgs);
		if (!success) {validConfiguration=false;}
		
		return validConfiguration;
	}


	/** Returns true if User/XML values equate to Non-Empty saved properties - only for use with Automated Processing. */
	private static boolean hasNonEmptyGeneralAndAutomationProperties(MessageList msgs, GeneralProperties gen, AutomationProperties auto) {
		//validate inputs
		FieldValidator fv = new FieldValidator(true);
		Integer user = fv.checkNumber(auto.getLicenceNumber(), ts[23]);
		String program = fv.filterString(gen.getMode(), ts[25]);
		String userInput_uploadURL = fv.filterString(gen.getUrl(), ts[24]);
		
		boolean success = true;
		if (user == null) { 
			success = false;
		}
		if (program==null||program.equals("")) {
			success=false;
		} else if (ts[15].equals(program)
				||ts[16].equals(program)){
			// the upload modes also need an upload URL
			if (userInput_uploadURL==null||userInput_uploadURL.equals("")) {
				success=false;
			}
		}
		if (fv.hasErrors()) {
			msgs.addAll(fv.getMessageList());
		}
		return success;
	}

	/** Prompts for & sets the Automation Properties, returns true if retrieval was successful. 
	 * In the upload modes the Upload Url is fetched from AMS. */
	private static boolean successfulyRetrieveNonEmptyGeneralAndAutomationProperties(MessageList msgs, GeneralProperties gen, AutomationProperties auto) {
		//validate inputs
		FieldValidator fv = new FieldValidator(true);
		
		boolean success=true;		
		String optLicence = MessageDialogs.promptText(ts[18]);
		Integer user = fv.checkNumber(optLicence, ts[9]);
		if (user!=null) {
			auto.setLicenceNumber(user.toString());
		} else {
			success=false;
		}
		String optProgram = MessageDialogs.promptChoice(ts[20], new String [] {ts[17], ts[16]}, 1);
		String program = fv.filterString(optProgram, ts[19]);

		if (program==null||program.equals("")) {
			success=false;
		} else {
			gen.setMode(program);
			if (ts[15].equals(program) || ts[16].equals(program)) {
				String uploadURL;
				try {
					uploadURL = UrlService.getUrl(user);
				} catch (Exception ex) {
					uploadURL = "";
				}
				if (uploadURL!=null&&!uploadURL.equals("")) {
					gen.setUrl(uploadURL);
				} else {
					success=false;
					msgs.addMessage(new Message(Message.ERROR, ts[14], uploadURL, ts[6]));
				}
			}
		}

		if (fv.hasErrors()) {
			msgs.addAll(fv.getMessageList());
		}
		return success;
	}
	
	private static boolean licencingValid(Integer licenceNumber, MessageList msgs, ConfigFile config) {
		System.out.println(ts[11]);
		
		boolean success = LicenceValidator.validateLicence(licenceNumber.intValue(), config, msgs);
		if (success) {
			MessageDialogs.showMessage(ts[10]);
			return success;//authorized
		}
		msgs.addMessage(new Message(Message.ERROR, ts[8], licenceNumber.toString(), ts[9]));
		return success;
	}

	private static boolean internetConnectionValid(AutomationProperties auto, ConfigFile config, MessageList msgs) {
		System.out.println(ts[21]);
		
		ScheduleDownloader automator = new ScheduleDownloader(new Integer(auto.getLicenceNumber()), config.getHost(), config.getUserName(), config.getHost(), config.getPassword(), DateUtil.getCurrentDate(), DateUtil.getCurrentDate());
		
		Message oops = automator.checkInput(automator.fetchPageXml());
		if (oops!=null) {
			msgs.addMessage(oops);
			return false;
		}
		MessageDialogs.showMessage(ts[22]);
		return true;
	}

	private static boolean uploadUrlValid(GeneralProperties gen, MessageList msgs) {
		System.out.println(ts[2]);
		
		String tempFileName = ts[5];
		try {
			File f = new File(tempFileName);
			if (!f.exists()) {
				f.createNewFile();
			}
			f.deleteOnExit();
		} catch (IOException ex) {
			logger.error(ts[3] + tempFileName + ts[7] + ex.getMessage(), ex);
			return false;
		}
		boolean success= DDMUploader.uploadSingleFile(new FileDataSource(tempFileName), gen, msgs);
		if (success) {
			MessageDialogs.showMessage(ts[4]);
			return success;
		}
		msgs.addMessage(new Message(Message.ERROR, ts[1], gen.getUrl(), ts[6]));
		return success;
	}
	
	private static final String[] ts=new String[26];//length
	static{
		for (int h=0;h<ts.length;h++) {
			char[] c="".toCharArray();
			for (int i=0;i<c.length;i++) {
				c[i]=(char) (c[i]^(i%5==0?54:i%5==1?126
					:i%5==2?31:i%5==3?27:32));
			}
			ts[h]=new String(c).intern();
		}
	}
}
