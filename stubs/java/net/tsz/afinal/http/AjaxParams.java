// Stand-in for the Afinal HTTP library (not served): form fields for a FinalHttp POST.
package net.tsz.afinal.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds string fields only; Afinal's AjaxParams also takes files and streams, which it sends as a
 * multipart body.
 */
public class AjaxParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/** Adds or replaces a field; insertion order is kept. */
	public void put(String key, String value) {
		params.put(key, value);
	}

	/** The fields as an application/x-www-form-urlencoded UTF-8 body. */
	public String toFormBody() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=');
			if (e.getValue() != null) {
				sb.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
			}
		}
		return sb.toString();
	}
}
