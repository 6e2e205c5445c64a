/*
 * Stand-in for the partner API server that the SDK calls, for tests and tries; not the real server.
 * Run: java stubs/partnerapi/PartnerApiStub.java PORT PARTNER_ID APPKEY APPSECRET
 */
package partnerapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PartnerApiStub {

	public static final String PRODUCTS = "[{\"id\":\"P10\",\"name\":\"10M\",\"price\":3.0},"
			+ "{\"id\":\"P100\",\"name\":\"100M\",\"price\":10.0},{\"id\":\"P1024\",\"name\":\"1G\",\"price\":30.0}]";

	private final String partnerId, appkey, appsecret;
	private final KeyPair keyPair;
	private final Map<String, String> orders = new HashMap<String, String>();
	private final HttpServer server;

	public PartnerApiStub(int port, String partnerId, String appkey, String appsecret) throws Exception {
		this.partnerId = partnerId;
		this.appkey = appkey;
		this.appsecret = appsecret;
		keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/v1/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		new PartnerApiStub(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		System.out.println("partner API stand-in on http://localhost:" + args[0] + "/");
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String publicKey() {
		return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String json;
		try {
			json = answer(exchange.getRequestURI().getPath(), params(exchange.getRequestURI().getRawQuery()));
		} catch (Exception e) {
			json = result("9999", e.toString(), null);
		}
		byte[] body = json.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private String answer(String path, Map<String, String> params) throws Exception {
		if (path.equals("/v1/public/" + partnerId + "/common/getPublicKey")) {
			return ok("{\"publicKey\":" + quote(publicKey()) + "}");
		}
		String prefix = "/v1/private/" + partnerId + "/";
		if (!path.startsWith(prefix) || !appkey.equals(params.get("authAppkey")) || !sign(params).equals(params.get("authSign"))) {
			return result("1001", "refused", null);
		}
		switch (path.substring(prefix.length())) {
		case "product/productList":
			return ok(PRODUCTS);
		case "product/productListByMobile":
			return ok("{\"mobile\":" + quote(decrypt(params.get("mobile"))) + ",\"products\":" + PRODUCTS + "}");
		case "order/buyFlow":
			return buyFlow(decrypt(params.get("mobile")), params);
		case "order/queryOrderByPartnerOrderNo":
			String order = orders.get(params.get("partnerOrderNo"));
			return order == null ? result("1003", "order not found", null) : ok(order);
		default:
			return result("1004", "unknown path", null);
		}
	}

	private String buyFlow(String mobile, Map<String, String> params) {
		String productId = params.get("productId");
		if (!PRODUCTS.contains("{\"id\":" + quote(productId) + ",")) {
			return result("1002", "unknown product", null);
		}
		String order = "{\"orderNo\":\"SO" + (orders.size() + 1) + "\",\"partnerOrderNo\":" + quote(params.get("partnerOrderNo"))
				+ ",\"mobile\":" + quote(mobile) + ",\"productId\":" + quote(productId)
				+ ",\"notifyUrl\":" + quote(params.get("notifyUrl")) + ",\"status\":\"accepted\"}";
		orders.put(params.get("partnerOrderNo"), order);
		return ok(order);
	}

	private String sign(Map<String, String> params) throws Exception {
		String text = appkey;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!entry.getKey().equals("authSign") && !entry.getKey().equals("authAppkey")) {
				text += entry.getKey() + "=" + entry.getValue();
			}
		}
		byte[] digest = MessageDigest.getInstance("MD5").digest((text + appsecret).getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}

	private String decrypt(String mobile) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
		return new String(cipher.doFinal(Base64.getDecoder().decode(mobile)), "UTF-8");
	}

	private static Map<String, String> params(String query) throws Exception {
		Map<String, String> params = new TreeMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] keyValue = pair.split("=", 2);
			params.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
		}
		return params;
	}

	private static String ok(String data) {
		return result("0000", "success", data);
	}

	private static String result(String code, String msg, String data) {
		return "{\"code\":" + quote(code) + ",\"msg\":" + quote(msg) + ",\"data\":" + data + "}";
	}

	private static String quote(String value) {
		return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
