package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Part of the backend stand-in: multi-card plans.
 *
 * It uses the tables of CardApi in server.data: the multi-card channels are the "channels" of
 * acqType "2" ("8088" pays at most 2000 a card a day), the cards are "cards" and a card is bound
 * to a channel when "bindings" holds it. A submitted plan goes into "plans" in CardApi's shape
 * with planType "10C" (with the main card's bankName and bankAccount, as the failure notices read);
 * its items also carry bankAccount and bankName (the card each one is on), which PlanApi's
 * getPlanItem lists for a multi-card plan.
 */
class DuoKaApi {

    private static final Random RANDOM = new Random();

    static void register(StandInServer server) {
        server.route("/acq/getDKAcqList", req -> {
            req.need("userId");
            JSONArray list = new JSONArray();
            for (Object o : server.data.getJSONArray("channels")) {
                JSONObject acq = (JSONObject) o;
                if (acq.getString("acqType").equals(req.need("acqType"))) {
                    list.add(acq);
                }
            }
            return list;
        });
        server.route("/acq/getBankList", req -> {
            String acqCode = channel(server, req.need("acqCode")).getString("acqCode");
            JSONArray list = new JSONArray();
            for (JSONObject card : CardApi.cards(server, req.need("userId"))) {
                JSONObject row = new JSONObject(true);
                for (String key : new String[]{"id", "bankAccount", "bankName", "bankAccountName",
                        "bankAccountIdCardNumber", "bankAccountPhone", "billday", "repaymentday"}) {
                    row.put(key, card.get(key));
                }
                row.put("bindStatus", CardApi.bound(server, card, acqCode) ? "1" : "0");
                list.add(row);
            }
            return list;
        });
        server.route("/plan/setMainCard", req -> {
            BigDecimal money = CardApi.money(req.need("huanKuanMoney"));
            BigDecimal balance = CardApi.money(req.need("money"));
            int days = req.need("huanKuanDate").split(",").length;
            if (money.divide(new BigDecimal(days), 2, RoundingMode.UP).compareTo(balance) >= 0) {
                throw new StandInServer.Fail("预留余额不足,请延长还款日期");
            }
            return null;
        });
        server.route("/plan/createDKPlan", req -> preview(server, req));
        server.route("/plan/submitDKPlan", req -> submit(server, req));
    }

    /**
     * A plan preview: each card's amount is repaid over its days in payments of at most the reserved
     * balance (and 2000 on "8088"); every payment is funded by two sales on the main card that bring
     * back the payment with its fees.
     */
    private static JSONObject preview(StandInServer server, StandInServer.Req req) {
        String userId = req.need("userId");
        JSONObject acq = channel(server, req.need("acqCode"));
        JSONObject main = CardApi.cards(server, userId).stream().filter(c -> req.need("cardId").equals(c.getString("id"))
                && req.need("bank").equals(c.getString("bankAccount"))).findFirst()
                .orElseThrow(() -> new StandInServer.Fail("未找到该信用卡"));
        BigDecimal cap = CardApi.money(req.need("balance"));
        if ("8088".equals(acq.getString("acqCode"))) {
            cap = cap.min(new BigDecimal(2000));
        }
        List<JSONObject> repaid = new ArrayList<>();
        List<BigDecimal> moneys = new ArrayList<>();
        List<String> dayLists = new ArrayList<>();
        repaid.add(main);
        moneys.add(CardApi.money(req.need("zhuKaHuanKuanMoney")));
        dayLists.add(req.need("zhuKaHuanKuanDate"));
        for (Object o : JSON.parseArray(req.need("subcount"))) {
            JSONObject sub = (JSONObject) o;
            JSONObject card = CardApi.cards(server, userId).stream().filter(c -> c.getString("bankAccount").equals(sub.getString("bankAccount")))
                    .findFirst().orElseThrow(() -> new StandInServer.Fail("未找到该信用卡"));
            if (card == main) {
                throw new StandInServer.Fail("主卡不能重复还款");
            }
            repaid.add(card);
            moneys.add(CardApi.money(sub.getString("huanKuanMoney")));
            dayLists.add(sub.getString("huanKuanDate") == null ? "" : sub.getString("huanKuanDate"));
        }
        BigDecimal rate = new BigDecimal(JSON.parseObject(acq.getString("acqRate"))
                .getString(server.user().getString("level"))).movePointLeft(2);
        BigDecimal pro = new BigDecimal(acq.getString("acqPro"));
        JSONArray array = new JSONArray();
        BigDecimal payMoney = BigDecimal.ZERO, saleMoney = BigDecimal.ZERO;
        int groups = 0;
        for (int c = 0; c < repaid.size(); c++) {
            JSONObject card = repaid.get(c);
            if (!CardApi.bound(server, card, acq.getString("acqCode"))) {
                throw new StandInServer.Fail("有信用卡未绑卡");
            }
            List<String> days = dates(dayLists.get(c));
            BigDecimal left = moneys.get(c);
            int count = left.divide(cap, 0, RoundingMode.CEILING).intValue();
            if (days.isEmpty() || count > days.size()) {
                throw new StandInServer.Fail("尾号" + tail(card) + "的还款日不足,请延长还款日期");
            }
            for (int i = 0; i < count; i++) {
                // an even share, moved by up to 10% at random, each at most the cap
                BigDecimal share = left.divide(new BigDecimal(count - i), 2, RoundingMode.HALF_UP);
                BigDecimal pay = i == count - 1 ? left : share.multiply(new BigDecimal(0.9 + RANDOM.nextDouble() * 0.2))
                        .setScale(2, RoundingMode.HALF_UP).min(cap).max(left.subtract(cap.multiply(new BigDecimal(count - i - 1))));
                left = left.subtract(pay);
                String day = days.get(i * days.size() / count);
                BigDecimal sale = pay.add(pro).divide(BigDecimal.ONE.subtract(rate), 2, RoundingMode.UP);
                BigDecimal first = sale.multiply(new BigDecimal(0.4 + RANDOM.nextDouble() * 0.2)).setScale(2, RoundingMode.HALF_UP);
                array.add(row(day, 9, "payment", card, pay));
                array.add(row(day, 11, "sale", main, first));
                array.add(row(day, 14, "sale", main, sale.subtract(first)));
                payMoney = payMoney.add(pay);
                saleMoney = saleMoney.add(sale);
                groups++;
            }
        }
        array.sort((a, b) -> ((JSONObject) a).getString("time").compareTo(((JSONObject) b).getString("time")));
        JSONObject data = new JSONObject(true);
        data.put("payMoney", payMoney);
        data.put("groupNumber", groups);
        data.put("allCharge", saleMoney.subtract(payMoney));
        data.put("saleMoney", saleMoney);
        data.put("payFree", pro.multiply(new BigDecimal(groups)));
        data.put("acqCode", acq.getString("acqCode"));
        data.put("cardId", main.getInteger("id"));
        data.put("province", req.get("province"));
        data.put("city", req.get("city"));
        data.put("array", array);
        return data;
    }

    private static JSONObject row(String day, int hour, String type, JSONObject card, BigDecimal money) {
        JSONObject row = new JSONObject(true);
        row.put("time", String.format("%s %02d:%02d:00", day, hour + RANDOM.nextInt(3), RANDOM.nextInt(60)));
        row.put("type", type);
        row.put("bankaAcount", card.getString("bankAccount"));
        row.put("bankName", card.getString("bankName"));
        row.put("money", money);
        return row;
    }

    /** Stores a previewed plan: account is the preview's data, echoed by the app. */
    private static Object submit(StandInServer server, StandInServer.Req req) {
        String userId = req.need("userId");
        JSONObject preview = parse(req.need("account"));
        if (preview == null || preview.getJSONArray("array") == null || !req.need("acqCode").equals(preview.getString("acqCode"))) {
            throw new StandInServer.Fail("计划数据有误,请重新生成");
        }
        JSONObject acq = channel(server, preview.getString("acqCode"));
        JSONObject card = CardApi.cards(server, userId).stream().filter(c -> c.getString("id").equals(preview.getString("cardId")))
                .findFirst().orElseThrow(() -> new StandInServer.Fail("未找到该信用卡"));
        JSONArray items = new JSONArray();
        for (Object o : preview.getJSONArray("array")) {
            JSONObject row = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            item.put("type", row.getString("type"));
            item.put("money", row.getBigDecimal("money"));
            item.put("planTime", CardApi.time(row.getString("time")));
            item.put("status", "10A");
            item.put("province", preview.getString("province"));
            item.put("city", preview.getString("city"));
            item.put("mcc", "");
            item.put("bankAccount", row.getString("bankaAcount"));
            item.put("bankName", row.getString("bankName"));
            items.add(item);
        }
        JSONArray plans = server.data.getJSONArray("plans");
        JSONObject plan = new JSONObject(true);
        plan.put("id", plans.stream().mapToInt(p -> ((JSONObject) p).getIntValue("id")).max().orElse(0) + 1);
        plan.put("userId", userId);
        plan.put("cardId", card.getInteger("id"));
        plan.put("acqCode", acq.getString("acqCode"));
        plan.put("acqname", acq.getString("acqName"));
        plan.put("planType", "10C");
        plan.put("status", "10A");
        plan.put("createTime", System.currentTimeMillis());
        plan.put("failReason", "");
        plan.put("firstBankAccount", card.getString("bankAccount") + "," + card.getString("bankName"));
        plan.put("bankName", card.getString("bankName"));
        plan.put("bankAccount", card.getString("bankAccount"));
        plan.put("planMoney", preview.getBigDecimal("payMoney"));
        plan.put("saleMoney", preview.getBigDecimal("saleMoney"));
        plan.put("payFree", preview.getBigDecimal("payFree"));
        plan.put("saleFree", preview.getBigDecimal("allCharge").subtract(preview.getBigDecimal("payFree")));
        plan.put("items", items);
        plans.add(plan);
        return null;
    }

    private static JSONObject parse(String text) {
        try {
            return JSON.parseObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The dates ("yyyy-MM-dd") of "dd,dd,..." days, in order from tomorrow. */
    private static List<String> dates(String days) {
        List<String> list = new ArrayList<>();
        Calendar cursor = Calendar.getInstance();
        for (String dd : days.split(",")) {
            if (dd.trim().isEmpty()) {
                continue;
            }
            int day = Integer.parseInt(dd.trim());
            int steps = 0;
            do {
                cursor.add(Calendar.DATE, 1);
                if (++steps > 62) {
                    throw new StandInServer.Fail("还款日期不正确");
                }
            } while (cursor.get(Calendar.DATE) != day);
            list.add(new SimpleDateFormat("yyyy-MM-dd").format(cursor.getTime()));
        }
        return list;
    }

    private static String tail(JSONObject card) {
        String account = card.getString("bankAccount");
        return account.substring(account.length() - 4);
    }

    private static JSONObject channel(StandInServer server, String acqCode) {
        return server.data.getJSONArray("channels").stream().map(o -> (JSONObject) o)
                .filter(c -> acqCode.equals(c.getString("acqCode")) && "2".equals(c.getString("acqType"))).findFirst()
                .orElseThrow(() -> new StandInServer.Fail("通道不存在"));
    }
}
