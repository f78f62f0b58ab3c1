package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Part of the backend stand-in: incentives and withdrawals. The registered user's trade
 * orders, the profits they earned, the withdrawals made and the repayment-fund withdrawals are
 * under "rewards" in data.json; balances are computed from them.
 */
class RewardApi {

    static void register(StandInServer server) {
        server.route("/reward/getMyReward", req -> {
            String userId = req.need("userId");
            JSONObject data = new JSONObject(true);
            data.put("reward", balance(server, userId).toPlainString());
            data.put("allOrderMoney", sum(records(server, userId, "orders"), "orderMoney").toPlainString());
            data.put("allProfitMoney", sum(records(server, userId, "profits"), "money").toPlainString());
            return data;
        });
        server.route("/profit/getProfitList", req -> {
            return MyApi.page(byDay(newestFirst(records(server, req.need("userId"), "profits")), "createtime", "money"), req);
        });
        server.route("/profit/getProfitListByDate", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject profit : newestFirst(records(server, req.need("userId"), "profits"))) {
                if (day(profit.getLongValue("createtime")).equals(req.need("date"))) {
                    rows.add(profit);
                }
            }
            return MyApi.page(rows, req);
        });
        server.route("/profit/getProfitById", req -> {
            for (JSONObject profit : records(server, server.user().getString("userId"), "profits")) {
                if (profit.getString("ids").equals(req.need("id"))) {
                    JSONObject order = order(server, profit.getIntValue("orderId"));
                    JSONObject data = new JSONObject(true);
                    data.put("orderType", order.getString("orderType"));
                    data.put("money", profit.getString("money"));
                    data.put("orderMoney", order.getString("orderMoney"));
                    data.put("merchantname", order.getString("merchantname"));
                    data.put("completiontime", order.getLongValue("completiontime"));
                    return data;
                }
            }
            throw new StandInServer.Fail("记录不存在");
        });
        server.route("/order/getOrderListByType", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject order : newestFirst(records(server, req.need("userId"), "orders"))) {
                if (order.getString("type").equals(req.need("type"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("completiontime", order.getLongValue("completiontime"));
                    row.put("merchantname", order.getString("merchantname"));
                    row.put("profit", profitOf(server, order).toPlainString());
                    rows.add(row);
                }
            }
            return MyApi.page(rows, req);
        });
        server.route("/order/getOrderMoneyList", req -> {
            return MyApi.page(byDay(newestFirst(records(server, req.need("userId"), "orders")), "completiontime", "orderMoney"), req);
        });
        server.route("/reward/rewardTiXian", req -> {
            JSONObject user = MyApi.person(server, req.need("userId"));
            if (!req.need("password").equals(user.getString("tradePassword"))) {
                throw new StandInServer.Fail("交易密码错误!");
            }
            BigDecimal money;
            try {
                money = new BigDecimal(req.need("money")).setScale(2, BigDecimal.ROUND_HALF_UP);
            } catch (NumberFormatException e) {
                throw new StandInServer.Fail("提现金额有误");
            }
            if (money.compareTo(new BigDecimal(20)) < 0) {
                throw new StandInServer.Fail("提现金额不小于20");
            }
            if (money.compareTo(balance(server, user.getString("userId"))) > 0) {
                throw new StandInServer.Fail("提现金额超出可提现金额");
            }
            JSONObject card = user.getJSONObject("debitCard");
            if (card == null) {
                throw new StandInServer.Fail("您还没有绑定结算卡");
            }
            JSONObject withdrawal = new JSONObject(true);
            withdrawal.put("banksubname", server.data.getJSONObject("debitCardBanks").getString(card.getString("bankCode")));
            withdrawal.put("bankaccount", card.getString("bankAccount"));
            withdrawal.put("createtime", System.currentTimeMillis());
            withdrawal.put("money", money.toPlainString());
            withdrawal.put("status", "10B");
            server.data.getJSONObject("rewards").getJSONArray("withdrawals").add(withdrawal);
            return null;
        });
        server.route("/reward/rewardList", req ->
                MyApi.page(newestFirst(records(server, req.need("userId"), "withdrawals")), req));
        server.route("/user/getPaymentOrderList", req ->
                MyApi.page(newestFirst(records(server, req.need("userId"), "paymentOrders")), req));
    }

    /** One row {date, money} a day: the money of that day's records added up, in the records' order. */
    private static List<JSONObject> byDay(List<JSONObject> records, String timeField, String moneyField) {
        Map<String, BigDecimal> days = new LinkedHashMap<>();
        for (JSONObject record : records) {
            String day = day(record.getLongValue(timeField));
            days.put(day, days.getOrDefault(day, BigDecimal.ZERO).add(record.getBigDecimal(moneyField)));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> day : days.entrySet()) {
            JSONObject row = new JSONObject(true);
            row.put("date", day.getKey());
            row.put("money", day.getValue().toPlainString());
            rows.add(row);
        }
        return rows;
    }

    /** The records of one kind; all of them are the registered user's. */
    private static List<JSONObject> records(StandInServer server, String userId, String kind) {
        MyApi.person(server, userId);
        List<JSONObject> records = new ArrayList<>();
        if (userId.equals(server.user().getString("userId"))) {
            JSONArray all = server.data.getJSONObject("rewards").getJSONArray(kind);
            for (int i = 0; i < all.size(); i++) {
                records.add(all.getJSONObject(i));
            }
        }
        return records;
    }

    /** The profits earned, less the withdrawals that did not fail. */
    private static BigDecimal balance(StandInServer server, String userId) {
        BigDecimal balance = sum(records(server, userId, "profits"), "money");
        for (JSONObject withdrawal : records(server, userId, "withdrawals")) {
            if (!withdrawal.getString("status").matches("10A|10D")) {
                balance = balance.subtract(withdrawal.getBigDecimal("money"));
            }
        }
        return balance;
    }

    private static BigDecimal sum(List<JSONObject> records, String field) {
        BigDecimal sum = new BigDecimal("0.00");
        for (JSONObject record : records) {
            sum = sum.add(record.getBigDecimal(field));
        }
        return sum;
    }

    private static JSONObject order(StandInServer server, int ids) {
        for (JSONObject order : records(server, server.user().getString("userId"), "orders")) {
            if (order.getIntValue("ids") == ids) {
                return order;
            }
        }
        throw new StandInServer.Fail("订单不存在");
    }

    private static BigDecimal profitOf(StandInServer server, JSONObject order) {
        BigDecimal profit = new BigDecimal("0.00");
        for (JSONObject record : records(server, server.user().getString("userId"), "profits")) {
            if (record.getIntValue("orderId") == order.getIntValue("ids")) {
                profit = profit.add(record.getBigDecimal("money"));
            }
        }
        return profit;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> records) {
        records.sort((a, b) -> Long.compare(time(b), time(a)));
        return records;
    }

    private static long time(JSONObject record) {
        return record.containsKey("createtime") ? record.getLongValue("createtime") : record.getLongValue("completiontime");
    }

    private static String day(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(time));
    }
}
