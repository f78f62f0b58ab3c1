package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend stand-in: the home page: failed plans, courses and the 极速办卡 page.
 * Plans are data.json's "plans" (status "10C" = failed; "failRead" is set once the user has read the
 * failure); courses are data.json's "courses", 20 a page, their images served by the stand-in.
 */
class HomeApi {

    static final int PAGE_SIZE = 20;

    static void register(StandInServer server) {
        server.route("/plan/getFailPlan", req -> {
            String userId = req.need("userId");
            JSONArray failed = new JSONArray();
            for (JSONObject plan : plans(server)) {
                if (userId.equals(plan.getString("userId")) && "10C".equals(plan.getString("status"))
                        && !plan.getBooleanValue("failRead")) {
                    JSONObject notice = new JSONObject(true);
                    notice.put("planType", plan.getString("planType"));
                    notice.put("bankName", plan.getString("bankName") == null ? "" : plan.getString("bankName"));
                    notice.put("planId", plan.getIntValue("id"));
                    notice.put("bankAccount", plan.getString("bankAccount"));
                    failed.add(notice);
                }
            }
            return failed;
        });
        // 极速办卡 (信用卡还款) opens this page of the backend with the user's merchantNo
        server.route("/demo.html", req -> new StandInServer.Page("<html><head><meta charset=\"utf-8\"><title>极速办卡</title></head>"
                + "<body><h1>极速办卡</h1><p>merchantNo: " + req.get("merchantNo") + "</p></body></html>"));
        server.route("/plan/readFailPlan", req -> {
            String planId = req.need("planId");
            for (JSONObject plan : plans(server)) {
                if (planId.equals(plan.getString("id"))) {
                    plan.put("failRead", true);
                    return null;
                }
            }
            throw new StandInServer.Fail("计划不存在");
        });
        server.route("/course/getlist", req -> {
            int page;
            try {
                page = Integer.parseInt(req.need("page"));
            } catch (NumberFormatException e) {
                throw new StandInServer.Fail("400", "页码有误");
            }
            JSONArray courses = server.data.getJSONArray("courses");
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(page * PAGE_SIZE, courses.size()); i++) {
                JSONObject course = (JSONObject) courses.getJSONObject(i).clone();
                course.put("image", StandInServer.BASE + course.getString("image"));
                list.add(course);
            }
            return list;
        });
    }

    private static List<JSONObject> plans(StandInServer server) {
        JSONArray plans = server.data.getJSONArray("plans");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < plans.size(); i++) {
            list.add(plans.getJSONObject(i));
        }
        return list;
    }
}
