// Part of the backend stand-in (the app's backend cannot be had): see BackendServer.
package server;

import static server.BackendServer.path;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Part of the backend stand-in: payment orders (ServerApi.fetchPaymentsByThree, /api/app/...). An order for a product
 * and a channel of the config's first-recharge offer is recorded unpaid and stays so: no payment service tells this
 * stand-in of a payment. The answer has no web url, so the app pays through the payment service's SDK (a stand-in here,
 * payment.PaymentStandIn, which answers unpaid unless a test sets it paid).
 */
public class PayPaths {
    static void register() {
        path("/api/app/fetch_payments_by_three", PayPaths::order);
    }

    /** name: the channel id, uid: the product id, type: the fee. */
    static JSONObject order(Request r) {
        JSONObject user = r.user();
        if (user == null) return Answers.needLogin();
        JSONObject offer = r.state().config.getJSONObject("first_recharge");
        JSONObject channel = find(offer.getJSONArray("payment_channels"), r.str("name"));
        JSONObject product = find(offer.getJSONArray("products"), r.str("uid"));
        if (channel == null || product == null) return Answers.error(-1, "商品或支付方式不存在");
        JSONObject order = new JSONObject();
        order.put("id", r.state().newId());
        order.put("user_id", user.getIntValue("id"));
        order.put("channel", channel.getString("type"));
        order.put("product", product.getString("id"));
        order.put("fee", r.str("type"));
        order.put("status", "unpaid");
        r.state().orders.add(order);
        JSONObject answer = Answers.ok();
        answer.put("url", "");
        return answer;
    }

    private static JSONObject find(JSONArray list, String id) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (id.equals(list.getJSONObject(i).getString("id"))) return list.getJSONObject(i);
        }
        return null;
    }
}
