package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Part of the backend stand-in: credit cards, channels and making plans.
 *
 * State, in server.data (seeded from data.json; the field names are the ones the app reads):
 * - "banks": {bankCode: bankName}.
 * - "channels": the channel table, each {id, acqCode, acqName, acqType ("1" repayment, "0" no-card
 *   swipe), acqLimit, acqTime, acqPro (fee per repayment, yuan), acqRate (JSON text {level: percent}),
 *   bindType ("1": bound by SMS code), status}.
 * - "provinces": [{name, code}]; "cities": [{name, code, provinceCode}]; "mccs": [{name, code}]
 *   (the merchant types, the same for every city).
 * - "cards": the users' credit cards, each {id (int, the cardId), userId, bankAccount, bankCode,
 *   bankName, bankAccountPhone, bankAccountName, bankAccountIdCardNumber, cvn, expdate ("MMYY"),
 *   billday, repaymentday ("01".."31")}.
 * - "bindings": [{userId, bankAccount, acqCode}]: the card is bound to the channel (bindStatus "1").
 * - "smsCodes": {"userId|bankAccount|acqCode": the 6-digit code last sent by bindAcqSendMessage}.
 * - "plans": the submitted plans, each {id (int), userId, cardId, acqCode, acqname, planType "10A",
 *   status "10A", createTime (ms), failReason "", firstBankAccount "<cardNo>,<bankName>", planMoney
 *   (the repayments' sum), saleMoney (the consumptions' sum), payFree (repayment fees), saleFree
 *   (consumption fees), items: [{type "sale"/"payment", money, planTime (ms), status "10A",
 *   province, city, mcc}]}.
 */
class CardApi {

    private static final Random RANDOM = new Random();

    static void register(StandInServer server) {
        server.route("/credit/getMyCreditCard", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject card : cards(server, req.need("userId"))) {
                JSONObject row = new JSONObject(true);
                for (String key : new String[]{"id", "bankAccount", "bankName", "bankAccountName",
                        "bankAccountIdCardNumber", "bankAccountPhone", "billday", "repaymentday"}) {
                    row.put(key, card.get(key));
                }
                row.put("bindStatus", bound(server, card) ? "1" : "0");
                list.add(row);
            }
            return list;
        });
        server.route("/credit/addCreditCard", req -> {
            String userId = req.need("userId");
            String account = req.need("bankAccount");
            String bankName = server.data.getJSONObject("banks").getString(req.need("bankCode"));
            if (bankName == null) {
                throw new StandInServer.Fail("不支持该银行");
            }
            if (!account.matches("\\d{6,20}")) {
                throw new StandInServer.Fail("银行卡号不正确");
            }
            if (!req.need("expdate").matches("(0[1-9]|1[0-2])\\d\\d")) {
                throw new StandInServer.Fail("有效期不正确");
            }
            if (!req.need("cvn").matches("\\d{3}")) {
                throw new StandInServer.Fail("CVV不正确");
            }
            if (card(server, userId, account) != null) {
                throw new StandInServer.Fail("该信用卡已添加");
            }
            JSONObject user = server.user();
            JSONObject card = new JSONObject(true);
            card.put("id", nextId(server.data.getJSONArray("cards")));
            card.put("userId", userId);
            card.put("bankAccount", account);
            card.put("bankCode", req.get("bankCode"));
            card.put("bankName", bankName);
            card.put("bankAccountPhone", req.need("bankAccountPhone"));
            card.put("bankAccountName", user.getString("merchantName"));
            card.put("bankAccountIdCardNumber", user.getString("idCardNumber"));
            card.put("cvn", req.get("cvn"));
            card.put("expdate", req.get("expdate"));
            card.put("billday", day(req.get("billDay")));
            card.put("repaymentday", day(req.get("repaymentDay")));
            server.data.getJSONArray("cards").add(card);
            return null;
        });
        server.route("/credit/updateCreditBillDay", req -> {
            JSONObject card = cardById(server, req.need("userId"), req.need("cardId"));
            String billday = day(req.get("billDay"));
            String repaymentday = day(req.get("rePaymentDay"));
            card.put("billday", billday);
            card.put("repaymentday", repaymentday);
            return null;
        });
        server.route("/credit/unBindCreditCard", req -> {
            String userId = req.need("userId");
            JSONObject card = card(server, userId, req.need("bankAccount"));
            if (card == null) {
                throw new StandInServer.Fail("未找到该信用卡");
            }
            server.data.getJSONArray("cards").remove(card);
            server.data.getJSONArray("bindings").removeIf(b -> userId.equals(((JSONObject) b).getString("userId"))
                    && card.getString("bankAccount").equals(((JSONObject) b).getString("bankAccount")));
            return null;
        });
        server.route("/acq/getAcqList", req -> {
            JSONObject card = card(server, req.need("userId"), req.need("bankAccount"));
            JSONArray list = new JSONArray();
            for (Object o : server.data.getJSONArray("channels")) {
                JSONObject acq = (JSONObject) o;
                if (acq.getString("acqType").equals(req.need("acqType"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("bindStatus", card != null && bound(server, card, acq.getString("acqCode")) ? "1" : "0");
                    row.put("acq", acq);
                    list.add(row);
                }
            }
            return list;
        });
        server.route("/credit/bindAcqSendMessage", req -> {
            JSONObject card = card(server, req.need("userId"), req.need("bankAccount"));
            channel(server, req.need("acqCode"));
            if (card == null) {
                throw new StandInServer.Fail("未找到该信用卡");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            server.data.getJSONObject("smsCodes").put(codeKey(req), code);
            // the app takes a sent code only from code "200" with message "SUCCESS"
            throw new StandInServer.Fail("200", "SUCCESS");
        });
        server.route("/credit/bindAcqSubmit", req -> {
            JSONObject card = card(server, req.need("userId"), req.need("bankAccount"));
            String sent = server.data.getJSONObject("smsCodes").getString(codeKey(req));
            if (card == null || sent == null || !sent.equals(req.get("code"))) {
                throw new StandInServer.Fail("验证码错误");
            }
            server.data.getJSONObject("smsCodes").remove(codeKey(req));
            if (!bound(server, card, req.get("acqCode"))) {
                JSONObject binding = new JSONObject(true);
                binding.put("userId", req.get("userId"));
                binding.put("bankAccount", req.get("bankAccount"));
                binding.put("acqCode", req.get("acqCode"));
                server.data.getJSONArray("bindings").add(binding);
            }
            return null;
        });
        server.route("/plan/getProvinces", req -> server.data.getJSONArray("provinces"));
        server.route("/plan/getCity", req -> cities(server, req.need("provinceCode")));
        server.route("/plan/getMcc", req -> {
            String city = req.need("cityCode");
            if (cities(server, req.need("provinceCode")).stream().noneMatch(c -> city.equals(((JSONObject) c).getString("name"))
                    || city.equals(((JSONObject) c).getString("code")))) {
                throw new StandInServer.Fail("未找到该城市");
            }
            return server.data.getJSONArray("mccs");
        });
        server.route("/plan/createQuanEPlan", req -> quanEPlan(server, req));
        server.route("/plan/submitPlan", req -> submit(server, req));
        server.route("/plan/createCustomizePlan", req -> customizePlan(server, req));
        server.route("/plan/submitCustomizePlan", req -> submit(server, req));
    }

    /** A full-amount plan preview: the repayments over the chosen days and the consumptions that fund them. */
    private static JSONObject quanEPlan(StandInServer server, StandInServer.Req req) {
        String userId = req.need("userId");
        JSONObject card = cardById(server, userId, req.need("cardId"));
        JSONObject acq = boundChannel(server, card, req.need("acqCode"));
        BigDecimal total = money(req.need("paymentMoney"));
        BigDecimal cardMoney = money(req.need("cardMoney"));
        String[] days = req.need("dateString").split(",");
        int count = total.divide(cardMoney, 0, RoundingMode.CEILING).intValue();
        if (count > days.length * 2) {
            throw new StandInServer.Fail("卡内可用余额不足,请延长还款日期");
        }
        BigDecimal rate = rate(server, acq);
        BigDecimal pro = new BigDecimal(acq.getString("acqPro"));
        JSONArray array = new JSONArray();
        BigDecimal left = total, saleMoney = BigDecimal.ZERO, charge = BigDecimal.ZERO;
        int saleCount = 0;
        for (int i = 0; i < count; i++) {
            // an even share, moved by up to 10% at random, each at most the card's available balance
            BigDecimal share = left.divide(new BigDecimal(count - i), 2, RoundingMode.HALF_UP);
            BigDecimal pay = i == count - 1 ? left : share.multiply(new BigDecimal(0.9 + RANDOM.nextDouble() * 0.2))
                    .setScale(2, RoundingMode.HALF_UP).min(cardMoney).max(left.subtract(cardMoney.multiply(new BigDecimal(count - i - 1))));
            left = left.subtract(pay);
            String day = days[i * days.length / count];
            // the consumptions bring back the repayment plus its fees: sale * (1 - rate) = pay + pro
            BigDecimal sale = pay.add(pro).divide(BigDecimal.ONE.subtract(rate), 2, RoundingMode.UP);
            BigDecimal first = sale.multiply(new BigDecimal(0.4 + RANDOM.nextDouble() * 0.2)).setScale(2, RoundingMode.HALF_UP);
            JSONArray sales = new JSONArray();
            sales.add(item(day, 11 + RANDOM.nextInt(2), first, req));
            sales.add(item(day, 14 + RANDOM.nextInt(3), sale.subtract(first), req));
            JSONObject row = item(day, 9 + RANDOM.nextInt(2), pay, req);
            row.put("sale", sales.toJSONString());
            array.add(row);
            saleMoney = saleMoney.add(sale);
            charge = charge.add(sale.subtract(pay));
            saleCount += 2;
        }
        JSONObject data = new JSONObject(true);
        data.put("surMoney", total);
        data.put("saleMoney", saleMoney);
        data.put("allCharge", charge);
        data.put("proCount", count);
        data.put("proCharge", pro.multiply(new BigDecimal(count)));
        data.put("saleCount", saleCount);
        data.put("cardId", card.getInteger("id"));
        data.put("acqCode", acq.getString("acqCode"));
        data.put("array", array);
        return data;
    }

    private static JSONObject item(String day, int hour, BigDecimal money, StandInServer.Req req) {
        JSONObject item = new JSONObject(true);
        item.put("money", money);
        item.put("time", String.format("%s %02d:%02d:00", day, hour, RANDOM.nextInt(60)));
        item.put("mcc", req.get("mcc"));
        item.put("province", req.get("province"));
        item.put("city", req.get("city"));
        return item;
    }

    /** A custom plan's summary from its rows; the rows go back inside data for the submit. */
    private static JSONObject customizePlan(StandInServer server, StandInServer.Req req) {
        JSONObject card = cardById(server, req.need("userId"), req.need("cardId"));
        JSONObject acq = boundChannel(server, card, req.need("acqCode"));
        JSONArray rows = JSON.parseArray(req.need("items"));
        if (rows.isEmpty()) {
            throw new StandInServer.Fail("计划为空");
        }
        BigDecimal saleMoney = BigDecimal.ZERO, payMoney = BigDecimal.ZERO;
        int saleCount = 0, payCount = 0;
        List<String> times = new ArrayList<>();
        for (Object o : rows) {
            JSONObject row = (JSONObject) o;
            BigDecimal money = money(row.getString("money"));
            time(row.getString("time"));
            times.add(row.getString("time"));
            if ("sale".equals(row.getString("type"))) {
                saleMoney = saleMoney.add(money);
                saleCount++;
            } else {
                payMoney = payMoney.add(money);
                payCount++;
            }
        }
        times.sort(null);
        BigDecimal rate = rate(server, acq);
        BigDecimal proCharge = new BigDecimal(acq.getString("acqPro")).multiply(new BigDecimal(payCount));
        JSONObject data = new JSONObject(true);
        data.put("startTime", times.get(0).substring(0, 16));
        data.put("endTime", times.get(times.size() - 1).substring(0, 16));
        data.put("saleMoney", saleMoney);
        data.put("surMoney", payMoney);
        data.put("saleCount", saleCount);
        data.put("proCount", payCount);
        data.put("proCharge", proCharge);
        data.put("allCharge", saleMoney.multiply(rate).setScale(2, RoundingMode.UP).add(proCharge));
        data.put("planRate", rate);
        data.put("cardId", card.getInteger("id"));
        data.put("acqCode", acq.getString("acqCode"));
        data.put("array", rows);
        return data;
    }

    /** Stores a previewed plan (full-amount or custom): "items" is the preview's data, echoed. */
    private static Object submit(StandInServer server, StandInServer.Req req) {
        String userId = req.need("userId");
        JSONObject preview = JSON.parseObject(req.need("items"));
        JSONObject card = cardById(server, userId, preview.getString("cardId"));
        JSONObject acq = boundChannel(server, card, req.need("acqCode"));
        JSONArray items = new JSONArray();
        BigDecimal payFree = preview.getBigDecimal("proCharge");
        for (Object o : preview.getJSONArray("array")) {
            JSONObject row = (JSONObject) o;
            if (row.containsKey("sale")) {
                row.put("type", "payment");
                for (Object sale : JSON.parseArray(row.getString("sale"))) {
                    ((JSONObject) sale).put("type", "sale");
                    items.add(planItem((JSONObject) sale));
                }
            }
            items.add(planItem(row));
        }
        JSONObject plan = new JSONObject(true);
        plan.put("id", nextId(server.data.getJSONArray("plans")));
        plan.put("userId", userId);
        plan.put("cardId", card.getInteger("id"));
        plan.put("acqCode", acq.getString("acqCode"));
        plan.put("acqname", acq.getString("acqName"));
        plan.put("planType", "10A");
        plan.put("status", "10A");
        plan.put("bankName", card.getString("bankName"));
        plan.put("bankAccount", card.getString("bankAccount"));
        plan.put("createTime", System.currentTimeMillis());
        plan.put("failReason", "");
        plan.put("firstBankAccount", card.getString("bankAccount") + "," + card.getString("bankName"));
        plan.put("planMoney", preview.getBigDecimal("surMoney"));
        plan.put("saleMoney", preview.getBigDecimal("saleMoney"));
        plan.put("payFree", payFree);
        plan.put("saleFree", preview.getBigDecimal("allCharge").subtract(payFree));
        plan.put("items", items);
        server.data.getJSONArray("plans").add(plan);
        return null;
    }

    private static JSONObject planItem(JSONObject row) {
        JSONObject item = new JSONObject(true);
        item.put("type", row.getString("type"));
        item.put("money", row.getBigDecimal("money"));
        item.put("planTime", time(row.getString("time")));
        item.put("status", "10A");
        item.put("province", row.getString("province"));
        item.put("city", row.getString("city"));
        item.put("mcc", row.getString("mcc"));
        return item;
    }

    static List<JSONObject> cards(StandInServer server, String userId) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : server.data.getJSONArray("cards")) {
            if (userId.equals(((JSONObject) o).getString("userId"))) {
                list.add((JSONObject) o);
            }
        }
        return list;
    }

    private static JSONObject card(StandInServer server, String userId, String bankAccount) {
        return cards(server, userId).stream().filter(c -> bankAccount.equals(c.getString("bankAccount"))).findFirst().orElse(null);
    }

    private static JSONObject cardById(StandInServer server, String userId, String cardId) {
        return cards(server, userId).stream().filter(c -> cardId.equals(c.getString("id"))).findFirst()
                .orElseThrow(() -> new StandInServer.Fail("未找到该信用卡"));
    }

    private static JSONObject channel(StandInServer server, String acqCode) {
        return server.data.getJSONArray("channels").stream().map(o -> (JSONObject) o)
                .filter(c -> acqCode.equals(c.getString("acqCode"))).findFirst()
                .orElseThrow(() -> new StandInServer.Fail("通道不存在"));
    }

    private static JSONObject boundChannel(StandInServer server, JSONObject card, String acqCode) {
        JSONObject acq = channel(server, acqCode);
        if (!bound(server, card, acqCode)) {
            throw new StandInServer.Fail("未银联绑卡,请先绑卡");
        }
        return acq;
    }

    private static boolean bound(StandInServer server, JSONObject card) {
        return server.data.getJSONArray("bindings").stream().anyMatch(b ->
                card.getString("bankAccount").equals(((JSONObject) b).getString("bankAccount"))
                        && card.getString("userId").equals(((JSONObject) b).getString("userId")));
    }

    static boolean bound(StandInServer server, JSONObject card, String acqCode) {
        return server.data.getJSONArray("bindings").stream().anyMatch(b ->
                card.getString("bankAccount").equals(((JSONObject) b).getString("bankAccount"))
                        && card.getString("userId").equals(((JSONObject) b).getString("userId"))
                        && acqCode.equals(((JSONObject) b).getString("acqCode")));
    }

    private static JSONArray cities(StandInServer server, String province) {
        JSONObject found = server.data.getJSONArray("provinces").stream().map(o -> (JSONObject) o)
                .filter(p -> province.equals(p.getString("code")) || province.equals(p.getString("name"))).findFirst()
                .orElseThrow(() -> new StandInServer.Fail("未找到该省份"));
        JSONArray list = new JSONArray();
        for (Object o : server.data.getJSONArray("cities")) {
            if (found.getString("code").equals(((JSONObject) o).getString("provinceCode"))) {
                list.add(o);
            }
        }
        return list;
    }

    /** The channel's consumption rate for the user's level, as a fraction. */
    private static BigDecimal rate(StandInServer server, JSONObject acq) {
        String percent = JSON.parseObject(acq.getString("acqRate")).getString(server.user().getString("level"));
        return new BigDecimal(percent).movePointLeft(2);
    }

    private static String codeKey(StandInServer.Req req) {
        return req.get("userId") + "|" + req.get("bankAccount") + "|" + req.get("acqCode");
    }

    private static String day(String value) {
        try {
            int day = Integer.parseInt(value.trim());
            if (day >= 1 && day <= 31) {
                return String.format("%02d", day);
            }
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new StandInServer.Fail("账单日或还款日不正确");
    }

    static BigDecimal money(String value) {
        try {
            BigDecimal money = new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP);
            if (money.signum() > 0) {
                return money;
            }
        } catch (RuntimeException ignored) {
            // refused below
        }
        throw new StandInServer.Fail("金额不正确");
    }

    static long time(String value) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new StandInServer.Fail("时间不正确");
        }
    }

    private static int nextId(JSONArray rows) {
        int max = 0;
        for (Object o : rows) {
            max = Math.max(max, ((JSONObject) o).getIntValue("id"));
        }
        return max + 1;
    }
}
