/*
 * Runs the SDK once from the command line: it sets host and partner credentials from the
 * arguments, then prints both product lists, a purchase of P100 and a lookup of that order.
 */
import com.mivatec.flowcenter.partner.partnersdk.BaseRequest;
import com.mivatec.flowcenter.partner.partnersdk.FlowOrderRequest;
import com.mivatec.flowcenter.partner.partnersdk.ProductRequest;

/** Example: arguments HOST PARTNER_ID APPKEY APPSECRET MOBILE. */
public class Example {

	public static void main(String[] args) {
		BaseRequest.initHost(args[0]);
		BaseRequest.initPartnerInfo(args[1], args[2], args[3]);
		// A millisecond timestamp gives each run a new order number, which the final query reuses.
		String partnerOrderNo = "PO" + System.currentTimeMillis();
		System.out.println(ProductRequest.productList("json"));
		System.out.println(ProductRequest.productListByMobile(args[4], "json"));
		System.out.println(FlowOrderRequest.buyFlow(args[4], "P100", partnerOrderNo, "http://localhost/notify", "json"));
		System.out.println(FlowOrderRequest.queryOrderByPartnerOrderNo(partnerOrderNo, "json"));
	}
}
