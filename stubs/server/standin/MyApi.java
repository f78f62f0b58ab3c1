package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Part of the backend stand-in: the 我的 tab: user, team, passwords, debit card. */
class MyApi {

    private static final String[] LEVEL_NAMES = {"", "会员", "VIP", "区域代理", "市级代理", "省级代理"};
    private static final Random RANDOM = new Random();

    static void register(StandInServer server) {
        server.route("/user/updateUserImg", req -> {
            person(server, req.need("userId")).put("imageUrl", req.need("imgUrl"));
            return null;
        });
        server.route("/user/getDirectUser", req -> {
            JSONArray rows = new JSONArray();
            for (JSONObject member : page(direct(server, req.need("userId"), null), req)) {
                JSONObject row = new JSONObject(true);
                row.put("ids", Integer.parseInt(member.getString("userId")));
                row.put("merchantname", member.getString("merchantName"));
                row.put("level", member.getString("level"));
                rows.add(row);
            }
            return rows;
        });
        server.route("/user/updateLowerLevel", req -> {
            JSONObject self = person(server, req.need("userId"));
            JSONObject member = person(server, req.need("lowerId"));
            int level = Integer.parseInt(req.need("level"));
            if (!self.getString("userId").equals(member.getString("superiorId"))) {
                throw new StandInServer.Fail("只能调整您的直属用户");
            }
            if (level >= self.getIntValue("level")) {
                throw new StandInServer.Fail("不能调整为" + LEVEL_NAMES[Math.min(level, 5)] + ",须低于您的等级"
                        + LEVEL_NAMES[self.getIntValue("level")]);
            }
            if (level <= member.getIntValue("level")) {
                throw new StandInServer.Fail("不允许给用户降级");
            }
            member.put("level", String.valueOf(level));
            return null;
        });
        server.route("/user/getMyTeam", req -> {
            String userId = req.need("userId");
            person(server, userId);
            JSONObject team = new JSONObject(true);
            team.put("lowerCount", teamSize(server, userId));
            team.put("childCount", direct(server, userId, null).size());
            team.put("noDebitCard", direct(server, userId, "0").size());
            for (int level = 1; level <= 5; level++) {
                team.put("childLevel" + level, direct(server, userId, String.valueOf(level)).size());
            }
            return team;
        });
        server.route("/user/getMyChildListByLevel", req -> {
            JSONArray rows = new JSONArray();
            for (JSONObject member : page(direct(server, req.need("userId"), req.need("level")), req)) {
                JSONObject row = new JSONObject(true);
                row.put("ids", Integer.parseInt(member.getString("userId")));
                row.put("merchantname", member.getString("merchantName"));
                row.put("phone", member.getString("loginPhone"));
                row.put("createtime", member.getLongValue("createTime"));
                row.put("count", teamSize(server, member.getString("userId")));
                rows.add(row);
            }
            return rows;
        });
        server.route("/user/getHigherUser", req -> {
            String superiorId = person(server, req.need("userId")).getString("superiorId");
            if (superiorId == null) {
                throw new StandInServer.Fail("暂无上级");
            }
            JSONObject superior = person(server, superiorId);
            JSONObject data = new JSONObject(true);
            data.put("merchantName", superior.getString("merchantName"));
            data.put("phone", superior.getString("loginPhone"));
            data.put("level", superior.getString("level"));
            return data;
        });
        // No SMS can be sent here: the code is kept in the state under "smsCodes", "<phone>_<type>"
        server.route("/user/sendMsg", req -> {
            String phone = req.need("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new StandInServer.Fail("请输入正确的手机号");
            }
            JSONObject codes = server.data.getJSONObject("smsCodes");
            if (codes == null) {
                codes = new JSONObject();
                server.data.put("smsCodes", codes);
            }
            codes.put(phone + "_" + req.need("type"), String.format("%06d", RANDOM.nextInt(1000000)));
            return null;
        });
        server.route("/user/updateLoginPassword", req -> {
            JSONObject user = null;
            for (JSONObject person : people(server)) {
                if (person.getString("loginPhone").equals(req.need("phone"))) {
                    user = person;
                }
            }
            if (user == null) {
                throw new StandInServer.Fail("该手机号未注册");
            }
            checkCode(server, req.get("phone"), "2", req.need("code"));
            user.put("loginPassword", password(req));
            return null;
        });
        server.route("/reward/updateTradePassword", req -> {
            JSONObject user = person(server, req.need("userId"));
            checkCode(server, user.getString("loginPhone"), "3", req.need("code"));
            user.put("tradePassword", password(req));
            return null;
        });
        server.route("/debitCard/getMyDebitCard", req -> {
            JSONObject card = person(server, req.need("userId")).getJSONObject("debitCard");
            if (card == null) {
                throw new StandInServer.Fail("您还没有绑定结算卡");
            }
            JSONObject data = new JSONObject(true);
            data.put("bankName", server.data.getJSONObject("debitCardBanks").getString(card.getString("bankCode")));
            data.put("bankAccount", card.getString("bankAccount"));
            return data;
        });
        server.route("/debitCard/bindDebitCard", req -> {
            JSONObject user = person(server, req.need("userId"));
            if (!server.data.getJSONObject("debitCardBanks").containsKey(req.get("bankCode"))) {
                throw new StandInServer.Fail("暂不支持该开户行");
            }
            if (!req.need("bankAccount").matches("\\d{6,20}")) {
                throw new StandInServer.Fail("请输入正确的银行卡号");
            }
            if (!req.need("bankAccountPhone").matches("1\\d{10}")) {
                throw new StandInServer.Fail("请输入正确的手机号");
            }
            JSONObject card = new JSONObject();
            card.put("bankAccount", req.get("bankAccount"));
            card.put("bankCode", req.get("bankCode"));
            card.put("bankPhone", req.get("bankAccountPhone"));
            user.put("debitCard", card);
            return null;
        });
    }

    /** The registered user and the team, as one list of people. */
    static List<JSONObject> people(StandInServer server) {
        List<JSONObject> people = new ArrayList<>();
        people.add(server.user());
        JSONArray team = server.data.getJSONArray("team");
        for (int i = 0; i < team.size(); i++) {
            people.add(team.getJSONObject(i));
        }
        return people;
    }

    static JSONObject person(StandInServer server, String userId) {
        for (JSONObject person : people(server)) {
            if (person.getString("userId").equals(userId)) {
                return person;
            }
        }
        throw new StandInServer.Fail("用户不存在");
    }

    /** The direct members of a user; level "0" picks the ones not verified, null picks all. */
    private static List<JSONObject> direct(StandInServer server, String userId, String level) {
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject person : people(server)) {
            boolean verified = "10B".equals(person.getString("status"));
            if (userId.equals(person.getString("superiorId")) && (level == null
                    || (level.equals("0") ? !verified : level.equals(person.getString("level"))))) {
                members.add(person);
            }
        }
        return members;
    }

    /** The whole downline of a user. */
    private static int teamSize(StandInServer server, String userId) {
        int size = 0;
        for (JSONObject member : direct(server, userId, null)) {
            size += 1 + teamSize(server, member.getString("userId"));
        }
        return size;
    }

    /** Pages of 20 rows, page 1 first. */
    static List<JSONObject> page(List<JSONObject> rows, StandInServer.Req req) {
        int from = Math.max(0, (Integer.parseInt(req.need("page")) - 1) * 20);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + 20, rows.size()));
    }

    private static void checkCode(StandInServer server, String phone, String type, String code) {
        JSONObject codes = server.data.getJSONObject("smsCodes");
        if (codes == null || !code.equals(codes.getString(phone + "_" + type))) {
            throw new StandInServer.Fail("验证码错误");
        }
        codes.remove(phone + "_" + type);
    }

    private static String password(StandInServer.Req req) {
        String password = req.need("password");
        if (password.length() < 6 || password.length() > 16) {
            throw new StandInServer.Fail("密码格式输入有误");
        }
        return password;
    }
}
