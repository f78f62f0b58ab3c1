/*
 * Registers two routes that share the server's data map. sendWKOrder checks the card, channel and
 * binding, rounds the amount to two places with a floor of 100, and files the order under
 * "wkOrders" or "orders". sendWKMessage matches the stored SMS code keyed
 * userId|bankAccount|acqCode, removes that code, and moves the order across. Missing lists are
 * created on first use.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in: no-card swipe orders.
 *
 * An order is placed on one of the user's cards through a no-card channel (acqType "0") that the
 * card is bound to (see CardApi). A channel bound by SMS code (bindType "1") needs the order
 * confirmed with the code that credit/bindAcqSendMessage sent: the order waits under "wkOrders"
 * until then. Confirmed orders go to "orders", each {orderNo, userId, bankAccount, acqCode,
 * province, city, mcc, createtime (ms), bankname, type (the channel name), money ("1234.56")}.
 */
class WukaApi {

    static void register(StandInServer server) {
        server.route("/order/sendWKOrder", req -> {
            String userId = req.need("userId");
            String account = req.need("bankAccount");
            JSONObject card = find(server.data.getJSONArray("cards"), c -> userId.equals(c.getString("userId"))
                    && account.equals(c.getString("bankAccount")), "未找到该信用卡");
            String acqCode = req.need("acqCode");
            JSONObject acq = find(server.data.getJSONArray("channels"), c -> acqCode.equals(c.getString("acqCode"))
                    && "0".equals(c.getString("acqType")), "通道不存在");
            find(server.data.getJSONArray("bindings"), b -> userId.equals(b.getString("userId"))
                    && account.equals(b.getString("bankAccount")) && acqCode.equals(b.getString("acqCode")), "未银联绑定卡,请先绑卡");
            BigDecimal money;
            try {
                money = new BigDecimal(req.need("money")).setScale(2, RoundingMode.HALF_UP);
            } catch (NumberFormatException e) {
                throw new StandInServer.Fail("金额不正确");
            }
            if (money.compareTo(new BigDecimal(100)) < 0) {
                throw new StandInServer.Fail("金额不能小于100");
            }
            JSONObject order = new JSONObject(true);
            order.put("orderNo", "WK" + System.currentTimeMillis() + list(server, "wkOrders").size());
            order.put("userId", userId);
            order.put("bankAccount", account);
            order.put("acqCode", acqCode);
            order.put("province", req.need("province"));
            order.put("city", req.need("city"));
            order.put("mcc", req.need("mcc"));
            order.put("createtime", System.currentTimeMillis());
            order.put("bankname", card.getString("bankName"));
            order.put("type", acq.getString("acqName"));
            order.put("money", money.toPlainString());
            boolean sms = "1".equals(acq.getString("bindType"));
            list(server, sms ? "wkOrders" : "orders").add(order);
            JSONObject data = new JSONObject(true);
            data.put("orderNo", order.getString("orderNo"));
            data.put("html", "");
            data.put("isSendMessage", sms ? "1" : "0");
            return data;
        });
        server.route("/order/sendWKMessage", req -> {
            String userId = req.need("userId");
            String orderNo = req.need("orderNo");
            JSONArray waiting = list(server, "wkOrders");
            JSONObject order = find(waiting, o -> orderNo.equals(o.getString("orderNo"))
                    && userId.equals(o.getString("userId")) && req.get("acqCode").equals(o.getString("acqCode")), "订单不存在");
            JSONObject codes = server.data.getJSONObject("smsCodes");
            String key = userId + "|" + order.getString("bankAccount") + "|" + order.getString("acqCode");
            if (!req.need("code").equals(codes.getString(key))) {
                throw new StandInServer.Fail("验证码错误");
            }
            codes.remove(key);
            waiting.remove(order);
            list(server, "orders").add(order);
            return null;
        });
    }

    private static JSONArray list(StandInServer server, String key) {
        if (server.data.getJSONArray(key) == null) {
            server.data.put(key, new JSONArray());
        }
        return server.data.getJSONArray(key);
    }

    private static JSONObject find(JSONArray rows, Predicate<JSONObject> test, String missing) {
        return rows.stream().map(o -> (JSONObject) o).filter(test).findFirst()
                .orElseThrow(() -> new StandInServer.Fail(missing));
    }
}
