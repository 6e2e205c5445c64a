/*
 * Drives the SDK's request classes against a local PartnerApiStub started once per class, whose
 * stored orders persist between tests. Host and credentials are reset before each test, so a test
 * that changes them affects no other; data() asserts success code "0000" before returning the
 * payload.
 */
package com.mivatec.flowcenter.partner.partnersdk;

import static org.junit.Assert.assertEquals;

import com.mivatec.flowcenter.partner.partnersdk.domain.ResultResponse;
import com.mivatec.flowcenter.partner.partnersdk.utils.JsonUtil;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import partnerapi.PartnerApiStub;

import java.util.List;
import java.util.Map;

public class PartnerSdkTest {

	private static final String MOBILE = "13800138000";
	private static PartnerApiStub stub;

	@BeforeClass
	public static void startStub() throws Exception {
		stub = new PartnerApiStub(0, "p1", "key1", "secret1");
	}

	@AfterClass
	public static void stopStub() {
		stub.stop();
	}

	@Before
	public void init() {
		BaseRequest.initHost("http://localhost:" + stub.port() + "/");
		BaseRequest.initPartnerInfo("p1", "key1", "secret1");
	}

	private static String code(Object response) {
		return ((ResultResponse) response).getCode();
	}

	private static Object data(Object response) {
		assertEquals("0000", code(response));
		return ((ResultResponse) response).getData();
	}

	@Test
	public void productListAnswersTheCatalogue() {
		// Both sides come out of Gson as lists of maps with prices as doubles, so equals compares
		// content.
		assertEquals(JsonUtil.fromJson(PartnerApiStub.PRODUCTS, List.class), data(ProductRequest.productList("resultResponse")));
	}

	@Test
	public void productListByMobileAnswersTheMobileAsRawJson() {
		// Format "" is expected to give raw JSON text; the server decrypts the mobile with its
		// private key, so the echo shows it arrived encrypted with the matching public key.
		String json = (String) ProductRequest.productListByMobile(MOBILE, "");
		assertEquals(MOBILE, ((Map<?, ?>) data(JsonUtil.fromJson(json, ResultResponse.class))).get("mobile"));
	}

	@Test
	public void boughtOrderIsQueriedBack() {
		Object bought = data(FlowOrderRequest.buyFlow(MOBILE, "P100", "PO-1", "http://localhost/notify", "resultResponse"));
		Map<?, ?> queried = (Map<?, ?>) data(FlowOrderRequest.queryOrderByPartnerOrderNo("PO-1", "resultResponse"));
		assertEquals(bought, queried);
		assertEquals(MOBILE, queried.get("mobile"));
		assertEquals("P100", queried.get("productId"));
	}

	@Test(expected = RuntimeException.class)
	public void buyFlowFailureIsThrown() {
		// Nothing normally listens on local port 1, so the call fails and must surface as a
		// RuntimeException.
		BaseRequest.initHost("http://localhost:1/");
		FlowOrderRequest.buyFlow(MOBILE, "P100", "PO-3", "", "json");
	}

	@Test
	public void wrongSignatureUnknownOrderAndUnknownProductAreRefused() {
		assertEquals("1003", code(FlowOrderRequest.queryOrderByPartnerOrderNo("none", "resultResponse")));
		assertEquals("1002", code(FlowOrderRequest.buyFlow(MOBILE, "P0", "PO-2", "", "resultResponse")));
		// The secret changes last because the two calls above need a valid signature to reach
		// their own error codes.
		BaseRequest.initPartnerInfo("p1", "key1", "wrong");
		assertEquals("1001", code(ProductRequest.productList("resultResponse")));
	}

	@Test
	public void publicKeyIsFetchedAgainOnlyOnceSynMaxTimeHasPassed() throws Exception {
		PartnerApiStub other = new PartnerApiStub(0, "p1", "key1", "secret1");
		try {
			BaseRequest.initSynMaxTime(60000);
			assertEquals(stub.publicKey(), BaseRequest.getPublicKey());
			BaseRequest.initHost("http://localhost:" + other.port() + "/");
			// Within the 60-second max time the cached key is expected to stay, though the host
			// now points elsewhere.
			assertEquals(stub.publicKey(), BaseRequest.getPublicKey());
			BaseRequest.initSynMaxTime(0);
			Thread.sleep(5);
			// Max time 0 plus the sleep makes the cached key stale, so it is fetched from the new
			// host.
			assertEquals(other.publicKey(), BaseRequest.getPublicKey());
			init();
			Thread.sleep(5);
			assertEquals(stub.publicKey(), BaseRequest.getPublicKey());
		} finally {
			BaseRequest.initSynMaxTime(60000);
			other.stop();
		}
	}
}
