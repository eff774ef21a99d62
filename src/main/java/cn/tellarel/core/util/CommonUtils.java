/*
 * Static helpers that give a URL's host, the host's DNS address, and a name-based UUID from a MAC
 * string. Lookup and parse failures come back as null.
 */
package cn.tellarel.core.util;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Network and device helpers. */
public final class CommonUtils {
	private CommonUtils() {
	}

	/** The address the url's host resolves to, or null. Blocks on DNS. */
	public static String resolveServerIp(String url) {
		String host = extractHost(url);
		if (host == null) {
			return null;
		}
		try {
			return InetAddress.getByName(host).getHostAddress();
		} catch (UnknownHostException e) {
			return null;
		}
	}

	/** The url's host, or null when it has none or cannot be parsed. */
	public static String extractHost(String url) {
		try {
			// A URL without a host, such as a relative path, gives null without throwing.
			return new URI(url).getHost();
		} catch (URISyntaxException e) {
			return null;
		}
	}

	/** A stable id derived from the MAC address text ("null" for a missing MAC). */
	public static String buildUuid(String mac) {
		// A version 3 (MD5-based) UUID of the UTF-8 text, so the same MAC always gives the same
		// id.
		return UUID.nameUUIDFromBytes(String.valueOf(mac).getBytes(StandardCharsets.UTF_8))
				.toString();
	}
}
