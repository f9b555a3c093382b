package com.galritec.ddm.business.downloader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A runnable class used by the ScheduleDownloader to read a stream line by line and echo each line to standard output
 * with a prefix.
 * 
 */
class StreamPrinter implements Runnable {
	
    public InputStream stream;
    public String prefix;
    final ScheduleDownloader downloader;

    /**
     * Constructor sets up the object passing in the InputStream used to read the output listed.
     * 
     * @param downloader
     * @param stream
     * @param prefix
     */
    public StreamPrinter(ScheduleDownloader downloader, InputStream stream, String prefix) {
    	this.downloader = downloader;
        this.stream = stream;
        this.prefix = prefix;
    }
    
    @Override
    public void run() {
    	boolean enabled = AbstractDownloader.enabled;
    	if (this.stream == null) {
    		return;
    	}
    	BufferedReader reader = new BufferedReader(new InputStreamReader(this.stream));
    	
        try {
            String line;

			while( (line = reader.readLine()) != null ) {
	            System.out.println( this.prefix + separator + line );
	            if (enabled) {
	            	return;
	            }
			}
        } catch (IOException e) {
        }
        
    }
    
    private static final String separator;
    
    static {
       separator = decodeText("".toCharArray());
    }

    private static String decodeText(char[] chars) {
       int index = 0;
       while (index < chars.length) {
          chars[index] = (char) (chars[index] ^ "kX/$)".toCharArray()[index % 5]);
          index++;
       }

       return new String(chars).intern();
    }
}
