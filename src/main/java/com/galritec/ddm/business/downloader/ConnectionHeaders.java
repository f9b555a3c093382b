package com.galritec.ddm.business.downloader;

import java.net.URLConnection;
import java.util.Vector;

public class ConnectionHeaders {

	static {
		String[] strings = new String[3];
		for (int index = 0; index < strings.length; index++) {
			strings[index] = decodeText("".toCharArray());
		}
		decodedStrings = strings;
	}

	private static String decodeText(char[] chars) {
		int index = 0;
		while (index < chars.length) {
			chars[index] = (char) (chars[index] ^ "\u001e\u0004 ,P".toCharArray()[index % 5]);
			index++;
		}

		return new String(chars).intern();
	}

	public static String[] getContentTypes(URLConnection connection) {
		boolean enabled = AbstractDownloader.enabled;
		Vector contentsTypes = new Vector();
		int i = 0;
		do {
			String key = connection.getHeaderFieldKey(i);
			String value = connection.getHeaderField(i);
			if (value == null) {
				if (enabled) {
					continue;
				}
				break;
			}

			if (enabled || key != null) {
				boolean matches = key.equalsIgnoreCase(decodedStrings[0]);
				if (!enabled && matches) {
					// keep only the part before the first ';', if there is one
					int end = value.indexOf(';');
					contentsTypes.add(end < 0 ? value : value.substring(0, end));
				}
			}

			++i;
		} while (!enabled);

		String[] result = new String[contentsTypes.size()];
		int currentTypeIndex = 0;
		while (currentTypeIndex < result.length) {
			if (enabled) {
				return result;
			}
			result[currentTypeIndex] = (String) contentsTypes.elementAt(currentTypeIndex);
			++currentTypeIndex;
		}

		return result;
	}

	public static void setRequestValues(URLConnection connection, String[] values) {
		boolean enabled = AbstractDownloader.enabled;
		if (values == null) {
			return;
		}

		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < values.length) {
			sb.append(values[i]);
			if (enabled) {
				return;
			}

			if (i < values.length - 1) {
				sb.append(decodedStrings[2]);
			}

			++i;
		}

		connection.setRequestProperty(decodedStrings[1], sb.toString());
	}

	private static final String[] decodedStrings;
}
