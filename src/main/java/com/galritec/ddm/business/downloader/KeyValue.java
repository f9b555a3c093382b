/*
 * Name/value pair whose toString joins both around fixed text taken from a two-entry string table.
 */
package com.galritec.ddm.business.downloader;

public class KeyValue {
	   private String name;
	   private String value;

	   public KeyValue(String name, String value) {
	      this.name = name;
	      this.value = value;
	   }

	   public void setName(String name) {
	      this.name = name;
	   }

	   public void setValue(String value) {
	      this.value = value;
	   }

	   public String getName() {
	      return this.name;
	   }

	   public String getValue() {
	      return this.value;
	   }

	   @Override
	   public String toString() {
	      // Builds a fixed prefix, then the name, a fixed separator and the value. A null name or
	      // value appears as "null".
	      String text = decodedStrings[0];
	      text = text + this.name;
	      text = text + decodedStrings[1];
	      text = text + this.value;
	      return text;
	   }

	   private static final String[] decodedStrings;

	   static {
	      String[] strings = new String[2];
	      for (int index = 0; index < strings.length; index++) {
	         strings[index] = decodeText("".toCharArray());
	      }
	      decodedStrings = strings;
	   }

	   private static String decodeText(char[] chars) {
	      int index = 0;
	      while (index < chars.length) {
	         chars[index] = (char) (chars[index] ^ "4.\u001c6\b".toCharArray()[index % 5]);
	         index++;
	      }

	      return new String(chars).intern();
	   }
	}
