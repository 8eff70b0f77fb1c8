// Stand-in for the backend's side of com.common.business's API clients: ApiClientCommon (but for the
// paths in CommonApi), ApiClientRiskControlVoice, ApiClientUpgrade and UpdateManager.getVersionInfo.
package com.lanvivia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Paths of com.common.business's clients, with their data in {@link Store#business}:
 * JSON-RPC "lens/conduct/&lt;app|coachApp&gt;/rpc/v2/&lt;service&gt;/&lt;method&gt;" (ApiInfoForJsonRpc), Node
 * "lens/fit/..." (ApiInfoForNodeJs), Java "lens/conduct/..." (ApiInfoForJava) and the PHP gateway
 * "lens/conduct/app/api/v1/lapis?lk-class=..." (ApiInfoForPhp).
 */
public class BusinessApi implements Backend.Module {

    static final String RPC = "lens/conduct/app/rpc/v2/";
    static final String COACH_RPC = "lens/conduct/coachApp/rpc/v2/";
    static final String LAPIS = "lens/conduct/app/api/v1/lapis?lk-class=";

    public static final String BANNER = RPC + "com.lanvivia.dubbo.cms.api.front.AppBannerFrontService/getAppBannerNew";
    static final String BOOTH = "com.lanvivia.dubbo.cms.api.front.ExhibitionBoothFrontService/getExhibitionBoothInfoNew";
    public static final String QINIU_TOKEN = "lens/fit/app/api/v1/qiniu/uptoken";
    public static final String OPEN_CITY = LAPIS + "GET_OPEN_CITY_LIST";
    static final String PRIVILEGE = RPC + "com.lanvivia.consumer.api.member.UserIdentityJsonRpc/";
    public static final String WXA_CODE = RPC + "com.lanvivia.dubbo.activity.api.front.WxMiniProgramService/getWXACodeUnlimit";
    public static final String MINI_PROGRAM_CODE = RPC + "com.lanvivia.operation.biz.api.activity.QrCodeJsonrpc/findWeChatMiniProgramCode";
    public static final String NEAREST_STORES = RPC + "com.lanvivia.ground.api.front.baseInfo.pull.StoreFrontInfoService/locationNearestStores";
    static final String RISK = RPC + "com.lanvivia.risk.control.api.front.RiskControlFrontApi/";
    public static final String VERSION_CHECK = "lens/fit/app/api/v1/version/check";
    public static final String VERSION_RECORD = "lens/fit/app/api/v1/version/record";
    public static final String VERSION_INFO = "lens/conduct/app/api/dubbo/v1/version/getVersionInfo";

    /** SystemErrorEnum.ERROR_RISK_CONTROL: refused by risk control. */
    static final int CODE_RISK_CONTROL = -7;
    /** SystemErrorEnum.ERROR_RISK_CONTROL_VOICE_VERIFY: a voice captcha is needed first. */
    static final int CODE_RISK_VOICE_VERIFY = -9;
    static final int CODE_BAD_REQUEST = 100400;

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void addTo(Backend backend) {
        BusinessData data = backend.store().business;

        // requestData {sceneCode, cityId, platform, appVersionCode, nearByStore} -> [banner]
        backend.route(BANNER, call -> data.banners.getOrDefault(string(call.requestData(), "sceneCode"), Collections.emptyList()));

        // requestData {sceneCode, exhibitionBoothCode, ...} -> [{exhibitionBoothCode, positionList}]
        Backend.Route booth = call -> {
            JsonObject req = call.requestData();
            String code = string(req, "exhibitionBoothCode");
            List<Map<String, Object>> entries = data.boothEntries.get(string(req, "sceneCode") + "/" + code);
            if (entries == null) {
                return Collections.emptyList();
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("exhibitionBoothCode", code);
            b.put("positionList", entries);
            return Collections.singletonList(b);
        };
        backend.route(RPC + BOOTH, booth);
        backend.route(COACH_RPC + BOOTH, booth);

        // {} -> {uptoken, host}; files uploaded with the token are served from host + "/" + key
        backend.route(QINIU_TOKEN, call -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            String user = backend.store().userOf(call.headers.get("lk-ssotoken"));
            data.uploadTokens.put(token, user == null ? "" : user);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("uptoken", token);
            d.put("host", "http://" + call.headers.getOrDefault("host", "127.0.0.1") + "/cdn");
            return d;
        });

        // lk-class GET_OPEN_CITY_LIST -> {list: [{city_id, city_name}]}
        backend.route(OPEN_CITY, call -> Collections.singletonMap("list", data.openCities));

        // requestData {userPrivilegeId, goodsCode} -> true; a privilege is received once
        backend.routeLoggedIn(PRIVILEGE + "receiveUserPrivilege", call -> {
            String id = string(call.requestData(), "userPrivilegeId");
            if (id.isEmpty()) {
                throw new Backend.Refusal(CODE_BAD_REQUEST, "权益不存在");
            }
            if (!data.receivedPrivileges.add(call.userId + ":" + id)) {
                throw new Backend.Refusal(CODE_BAD_REQUEST, "权益已领取");
            }
            return true;
        });
        // requestData {userPrivilegeId} -> whether this user has received it
        backend.routeLoggedIn(PRIVILEGE + "queryReceiveResult",
                call -> data.receivedPrivileges.contains(call.userId + ":" + string(call.requestData(), "userPrivilegeId")));

        // requestData {appId, scene, page, width[, isHyaline]} -> Base64 PNG of a code for the scene
        Backend.Route miniProgramCode = call -> {
            JsonObject req = call.requestData();
            String scene = string(req, "scene");
            if (scene.isEmpty()) {
                throw new Backend.Refusal(CODE_BAD_REQUEST, "scene不能为空");
            }
            String width = string(req, "width");
            return qrPng(string(req, "page") + "?scene=" + scene, width.isEmpty() ? 160 : Integer.parseInt(width));
        };
        backend.route(WXA_CODE, miniProgramCode);
        backend.route(MINI_PROGRAM_CODE, miniProgramCode);

        // requestData {lng, lat} -> stores, nearest first
        backend.route(NEAREST_STORES, call -> {
            JsonObject req = call.requestData();
            try {
                return data.nearestStores(Double.parseDouble(string(req, "lng")), Double.parseDouble(string(req, "lat")));
            } catch (NumberFormatException e) {
                throw new Backend.Refusal(CODE_BAD_REQUEST, "经纬度不正确");
            }
        });

        // requestData {code}: the door code; risk users need a voice captcha first
        backend.routeLoggedIn(RISK + "openDoorRiskCheck", call -> {
            if (string(call.requestData(), "code").isEmpty()) {
                throw new Backend.Refusal(CODE_BAD_REQUEST, "开门码不能为空");
            }
            if (data.blockedUsers.contains(call.userId)) {
                throw new Backend.Refusal(CODE_RISK_CONTROL, "风控拦截");
            }
            if (data.riskUsers.contains(call.userId)) {
                throw new Backend.Refusal(CODE_RISK_VOICE_VERIFY, "风控语音校验");
            }
            return true;
        });
        // requestData {phone, ip, deviceId} -> a 4-digit code "called" to the phone
        backend.routeLoggedIn(RISK + "getCaptcha", call -> {
            String phone = string(call.requestData(), "phone");
            if (!phone.matches("1\\d{10}")) {
                throw new Backend.Refusal(CODE_BAD_REQUEST, "手机号不正确");
            }
            data.captchas.put(phone, String.format("%04d", RANDOM.nextInt(10000)));
            return true;
        });
        // requestData {phone, ip, deviceId, code} -> true, and the user leaves risk control
        backend.routeLoggedIn(RISK + "verificationCaptcha", call -> {
            JsonObject req = call.requestData();
            String phone = string(req, "phone");
            String code = string(req, "code");
            if (code.isEmpty() || !code.equals(data.captchas.get(phone))) {
                throw new Backend.Refusal(CODE_BAD_REQUEST, "验证码错误");
            }
            data.captchas.remove(phone);
            data.riskUsers.remove(call.userId);
            return true;
        });

        // {clientCode}, header lk-appv -> the release if newer than the running version, else {}
        backend.route(VERSION_CHECK, call -> {
            BusinessData.Release r = newer(data, string(call.json(), "clientCode"), call.headers.get("lk-appv"));
            Map<String, Object> d = new LinkedHashMap<>();
            if (r != null) {
                d.put("title", r.title);
                d.put("content", r.content);
                d.put("url", url(call, r));
                d.put("upgradeType", r.upgradeType);
            }
            return d;
        });
        // header lk-appv: the version this user (or device) runs
        backend.route(VERSION_RECORD, call -> {
            String version = call.headers.get("lk-appv");
            if (version == null || version.isEmpty()) {
                throw new Backend.Refusal(CODE_BAD_REQUEST, "版本号不能为空");
            }
            String user = backend.store().userOf(call.headers.get("lk-ssotoken"));
            data.recordedVersions.put(user != null ? user : call.headers.getOrDefault("lk-devid", ""), version);
            return "success";
        });
        // {clientCode, versionCode, platformType} -> {active, forceUpdate, title, content, url}
        backend.route(VERSION_INFO, call -> {
            JsonObject body = call.json();
            BusinessData.Release r = newer(data, string(body, "clientCode"), string(body, "versionCode"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("active", r != null);
            d.put("forceUpdate", r != null && "1".equals(r.upgradeType));
            if (r != null) {
                d.put("title", r.title);
                d.put("content", r.content);
                d.put("url", url(call, r));
            }
            return d;
        });
    }

    /** The release of clientCode when it is newer than running, else null. */
    private static BusinessData.Release newer(BusinessData data, String clientCode, String running) {
        BusinessData.Release r = data.releases.get(clientCode);
        if (r == null || running == null || running.isEmpty() || BusinessData.compareVersions(r.version, running) <= 0) {
            return null;
        }
        return r;
    }

    /** The release's download address; a path is on the host the app called. */
    private static String url(Backend.Call call, BusinessData.Release r) {
        return r.url.contains("://") ? r.url : "http://" + call.headers.getOrDefault("host", "127.0.0.1") + "/" + r.url;
    }

    /** A QR code of text, width pixels square, as Base64 PNG. */
    static String qrPng(String text, int width) throws Backend.Refusal {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, width);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (WriterException | IOException | IllegalArgumentException e) {
            throw new Backend.Refusal(CODE_BAD_REQUEST, "小程序码生成失败");
        }
    }

    static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
