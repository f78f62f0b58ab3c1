package standin;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the backend stand-in: real-name authentication (/debitCard/authentication) and the stand-in of the
 * OCR web service (/ocr/idcard, /ocr/bankcard, /ocr/bizlicense), which can't be had. The OCR stand-in checks
 * the request's sign (SHA-256 of "key=value&..." in key order, then "secret=" the account's secret) and that a
 * photo came, then answers the card fields of its data file; it reads nothing from the photo.
 */
class AuthApi {

    static void register(StandInServer server) {
        for (String kind : new String[]{"idcard", "bankcard", "bizlicense"}) {
            server.route("/ocr/" + kind, req -> ocr(server, kind, req));
        }
        server.route("/debitCard/authentication", req -> {
            JSONObject user = server.user();
            if (!user.getString("userId").equals(req.need("userId"))) {
                throw new StandInServer.Fail("用户不存在");
            }
            if ("10B".equals(user.getString("status"))) {
                throw new StandInServer.Fail("您已经实名了");
            }
            if (!req.need("idCardNumber").matches("\\d{17}[\\dXx]")) {
                throw new StandInServer.Fail("身份证号格式不正确");
            }
            if (!req.need("bankAccount").matches("\\d{9,20}")) {
                throw new StandInServer.Fail("银行卡号格式不正确");
            }
            if (!req.need("bankPhone").matches("1\\d{10}")) {
                throw new StandInServer.Fail("请输入正确的手机号");
            }
            for (String image : new String[]{"idCardFront", "idCardBack", "bankFront"}) {
                String name = req.need(image).substring(req.get(image).lastIndexOf('/') + 1);
                if (!req.get(image).startsWith(StandInServer.BASE + "/file/") || !server.files.containsKey(name)
                        || !name.startsWith("idImg_" + user.getString("userId") + "_")) {
                    throw new StandInServer.Fail("请重新上传证件照片");
                }
            }
            JSONObject card = new JSONObject();
            for (String key : new String[]{"bankAccount", "bankCode", "bankPhone"}) {
                card.put(key, req.need(key));
            }
            for (String key : new String[]{"userName", "idCardNumber", "idCardFront", "idCardBack", "bankFront"}) {
                user.put(key, req.need(key));
            }
            user.put("debitCard", card);
            user.put("status", "10B");
            return null;
        });
    }

    private static Object ocr(StandInServer server, String kind, StandInServer.Req req) throws Exception {
        JSONObject ocr = server.data.getJSONObject("ocr");
        JSONObject reply = new JSONObject(true);
        TreeMap<String, String> params = new TreeMap<>(req.params);
        params.remove("sign");
        params.remove("image.filename");
        String secret = ocr.getJSONObject("secrets").getString(req.get("account"));
        byte[] image = req.files.get("image");
        JSONObject card = ocr.getJSONObject(kind + req.get("cardType"));
        if (secret == null || !sha256(params, secret).equals(req.get("sign"))) {
            reply.put("code", "1001");
            reply.put("msg", "签名错误");
        } else if (image == null || image.length == 0) {
            reply.put("code", "1002");
            reply.put("msg", "没有收到图片");
        } else if (card == null) {
            reply.put("code", "1003");
            reply.put("msg", "不支持的证件类型");
        } else {
            reply.put("code", "0000");
            reply.put("data", card);
        }
        return new StandInServer.Raw(reply);
    }

    private static String sha256(Map<String, String> params, String secret) throws Exception {
        StringBuilder text = new StringBuilder();
        params.forEach((key, value) -> text.append(key).append('=').append(value).append('&'));
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(text.append("secret=").append(secret).toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
