package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the backend stand-in: plan lists, plan details, pausing and resuming plans, and the
 * order list. It does not run plans over time: item states change only as data.json seeds
 * them or as restartPlan resets failed items.
 *
 * State, in server.data:
 * - "plans": see CardApi; for every planType ("10A" single-card, "10C" multi-card). Besides the
 *   fields CardApi stores, the seeded ones keep bankName and bankAccount (read by HomeApi). Plan
 *   status: 10A waiting, 10B running, 10C failed, 10D paused, 10E done; item status: 10A waiting,
 *   10B done, 10C failed, SDHK repaid by hand.
 * - "orders": the users' orders, each {orderNo, userId, createtime (ms), bankname, type (the text
 *   the order list shows, e.g. "无卡支付 成功"), money ("0.00")}.
 */
class PlanApi {

    private static final int PAGE_SIZE = 20;

    static void register(StandInServer server) {
        server.route("/plan/getPlanList", req -> {
            String userId = req.need("userId");
            String planType = req.need("planType");
            String statuses = tabStatuses(req.need("type"));
            List<JSONObject> plans = new ArrayList<>();
            for (JSONObject plan : rows(server, "plans")) {
                if (userId.equals(plan.getString("userId")) && planType.equals(plan.getString("planType"))
                        && statuses.contains(plan.getString("status"))) {
                    plans.add(plan);
                }
            }
            plans.sort(Comparator.comparingLong((JSONObject p) -> p.getLongValue("createTime")).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject plan : page(plans, req.need("page"))) {
                JSONObject row = new JSONObject(true);
                row.put("id", plan.getIntValue("id"));
                row.put("type", plan.getString("planType"));
                row.put("status", plan.getString("status"));
                row.put("firstBankAccount", plan.getString("firstBankAccount"));
                row.put("planMoney", plan.getBigDecimal("planMoney").intValue());
                row.put("saleMoney", plan.getBigDecimal("saleMoney").intValue());
                row.put("payFree", plan.getBigDecimal("payFree").intValue());
                row.put("saleFree", plan.getBigDecimal("saleFree"));
                row.put("acqname", plan.getString("acqname"));
                row.put("createTime", plan.getLongValue("createTime"));
                row.put("failReason", plan.getString("failReason"));
                list.add(row);
            }
            return list;
        });
        server.route("/plan/getPlanItem", req -> {
            JSONObject plan = plan(server, req);
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            Map<String, JSONObject> days = new TreeMap<>();
            BigDecimal payMoney = BigDecimal.ZERO;
            BigDecimal saleMoney = BigDecimal.ZERO;
            for (Object o : plan.getJSONArray("items")) {
                JSONObject item = (JSONObject) o;
                String date = day.format(item.getLongValue("planTime"));
                JSONObject group = days.get(date);
                if (group == null) {
                    group = new JSONObject(true);
                    group.put("data", date);
                    group.put("planItems", new JSONArray());
                    days.put(date, group);
                }
                if (!group.containsKey("address") && item.getString("province") != null) {
                    group.put("address", item.getString("province") + item.getString("city"));
                }
                JSONObject row = new JSONObject(true);
                row.put("type", item.getString("type"));
                row.put("status", item.getString("status"));
                row.put("planTime", item.getLongValue("planTime"));
                row.put("money", item.getBigDecimal("money").setScale(2).toPlainString());
                group.getJSONArray("planItems").add(row);
                if ("payment".equals(item.getString("type"))) {
                    payMoney = payMoney.add(item.getBigDecimal("money"));
                } else {
                    saleMoney = saleMoney.add(item.getBigDecimal("money"));
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("payMoney", payMoney.setScale(2).toPlainString());
            data.put("saleMoney", saleMoney.setScale(2).toPlainString());
            // a day holding only repayments (they carry no area) shows the plan's first area
            String planAddress = plan.getJSONArray("items").stream().map(o -> (JSONObject) o)
                    .filter(i -> i.getString("province") != null).findFirst()
                    .map(i -> i.getString("province") + i.getString("city")).orElse("");
            days.values().forEach(group -> group.putIfAbsent("address", planAddress));
            data.put("list", new JSONArray(new ArrayList<>(days.values())));
            if ("10C".equals(plan.getString("planType"))) {
                // the multi-card details list every item with the card it is on
                SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                JSONArray items = new JSONArray();
                for (Object o : plan.getJSONArray("items")) {
                    JSONObject item = (JSONObject) o;
                    JSONObject row = new JSONObject(true);
                    row.put("time", time.format(item.getLongValue("planTime")));
                    row.put("type", item.getString("type"));
                    row.put("status", item.getString("status"));
                    row.put("bankAccount", item.getString("bankAccount"));
                    row.put("bankName", item.getString("bankName"));
                    row.put("money", item.getBigDecimal("money").setScale(2).toPlainString());
                    items.add(row);
                }
                data.put("list", items);
            }
            return data;
        });
        server.route("/plan/suspendPlan", req -> {
            JSONObject plan = plan(server, req);
            if (!tabStatuses("1").contains(plan.getString("status"))) {
                throw new StandInServer.Fail("该计划不在执行中,不能暂停");
            }
            plan.put("status", "10D");
            plan.put("failReason", "手动暂停");
            return null;
        });
        server.route("/plan/restartPlan", req -> {
            JSONObject plan = plan(server, req);
            if (!tabStatuses("3").contains(plan.getString("status"))) {
                throw new StandInServer.Fail("该计划不能继续执行");
            }
            String status = "10A";
            for (Object o : plan.getJSONArray("items")) {
                JSONObject item = (JSONObject) o;
                if ("10C".equals(item.getString("status"))) {
                    item.put("status", "10A");
                } else if (!"10A".equals(item.getString("status"))) {
                    status = "10B";
                }
            }
            plan.put("status", status);
            plan.put("failReason", "");
            return null;
        });
        server.route("/order/getMyOrderList", req -> {
            String userId = req.need("userId");
            List<JSONObject> orders = new ArrayList<>();
            for (JSONObject order : rows(server, "orders")) {
                if (userId.equals(order.getString("userId"))) {
                    orders.add(order);
                }
            }
            orders.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("createtime")).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject order : page(orders, req.need("page"))) {
                JSONObject row = new JSONObject(true);
                for (String key : new String[]{"orderNo", "createtime", "bankname", "type", "money"}) {
                    row.put(key, order.get(key));
                }
                list.add(row);
            }
            return list;
        });
    }

    /** The plan statuses each tab of the plan lists shows: 1 in progress, 2 done, 3 failed or paused. */
    private static String tabStatuses(String type) {
        switch (type) {
            case "1":
                return "10A,10B";
            case "2":
                return "10E";
            case "3":
                return "10C,10D";
            default:
                throw new StandInServer.Fail("类型有误");
        }
    }

    private static JSONObject plan(StandInServer server, StandInServer.Req req) {
        String planId = req.need("planId");
        String userId = req.need("userId");
        for (JSONObject plan : rows(server, "plans")) {
            if (planId.equals(plan.getString("id")) && userId.equals(plan.getString("userId"))) {
                return plan;
            }
        }
        throw new StandInServer.Fail("计划不存在");
    }

    private static List<JSONObject> page(List<JSONObject> rows, String page) {
        int n;
        try {
            n = Integer.parseInt(page);
        } catch (NumberFormatException e) {
            throw new StandInServer.Fail("页码有误");
        }
        int from = Math.max(0, (n - 1) * PAGE_SIZE);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size()));
    }

    private static List<JSONObject> rows(StandInServer server, String key) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : server.data.getJSONArray(key)) {
            list.add((JSONObject) o);
        }
        return list;
    }
}
