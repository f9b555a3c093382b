/*
 * Checked exception for download failures, with an optional message.
 */
package com.galritec.ddm.business.downloader;

public class DownloadException extends Exception {

	   static final long serialVersionUID = 1L;

	   public DownloadException() {
	   }

	   public DownloadException(String message) {
	      super(message);
	   }
}
