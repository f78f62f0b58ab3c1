package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the backend stand-in: the upgrade table (user/getUpGradeConfig, from data.json "upgrade")
 * and VIP orders (user/upGrade: a pending order for the user at the level's price, kept in
 * "upgradeOrders"; Alipay gets an order string, WeChat an order object). No payment notify reaches
 * it, so an order stays pending.
 */
class UpgradeApi {

    static void register(StandInServer server) {
        server.route("/user/getUpGradeConfig", req -> server.data.getJSONArray("upgrade"));
        server.route("/user/upGrade", req -> {
            JSONObject user = MyApi.person(server, req.need("userId"));
            String level = req.need("upLevel");
            JSONObject row = null;
            for (Object o : server.data.getJSONArray("upgrade")) {
                if (level.equals(((JSONObject) o).getString("level"))) {
                    row = (JSONObject) o;
                }
            }
            if (row == null || row.getString("money").isEmpty()) {
                throw new StandInServer.Fail("该等级不能付费升级");
            }
            if (user.getIntValue("level") >= Integer.parseInt(level)) {
                throw new StandInServer.Fail("您已是该等级或更高等级");
            }
            String type = req.need("type");
            if (!type.equals("ZFB") && !type.equals("WX")) {
                throw new StandInServer.Fail("不支持的支付方式");
            }
            JSONArray orders = server.data.getJSONArray("upgradeOrders");
            if (orders == null) {
                server.data.put("upgradeOrders", orders = new JSONArray());
            }
            JSONObject order = new JSONObject(true);
            order.put("orderNo", "UP" + user.getString("userId") + String.format("%04d", orders.size() + 1));
            order.put("userId", user.getString("userId"));
            order.put("level", level);
            order.put("money", row.getString("money"));
            order.put("type", type);
            order.put("status", "待支付");
            orders.add(order);
            if (type.equals("ZFB")) {
                return "out_trade_no=" + order.getString("orderNo") + "&total_amount=" + order.getString("money")
                        + "&subject=" + "升级等级" + level;
            }
            Map<String, String> pay = new TreeMap<>();
            pay.put("appId", "wx0standin");
            pay.put("partnerId", "standin");
            pay.put("prepayid", order.getString("orderNo"));
            pay.put("package", "Sign=WXPay");
            pay.put("nonceStr", Long.toHexString(System.nanoTime()));
            pay.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder signed = new StringBuilder();
            pay.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
            byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8));
            JSONObject data = new JSONObject(true);
            data.putAll(pay);
            data.put("sign", String.format("%032X", new BigInteger(1, md5)));
            return data;
        });
    }
}
