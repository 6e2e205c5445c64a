/*
 * Fetches a URL with one GET and returns the body as text; each call opens and closes its own
 * client, and IO failures propagate.
 */
package com.mivatec.flowcenter.partner.partnersdk.utils.http;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class HttpClientUtils {

	public static String doGet(String url) throws IOException {
		try (CloseableHttpClient client = HttpClients.createDefault();
				CloseableHttpResponse response = client.execute(new HttpGet(url))) {
			// UTF-8 applies only when the response names no charset.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		}
	}
}
