package backendstub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Membership: sign-in by e-mail or Facebook, sign-up, password recovery, sign-out, profile
 * changes and picture, Facebook friends; the device info and the terms of use.
 */
class MemberApi {

    /** The profile keys a member sends (register, update) and Models.User reads back. */
    private static final String[] PROFILE = {"email", "password", "facebookId", "name", "surname", "phone",
            "profileImagePath", "about", "isPregnant", "gender", "shareStatus"};
    private static final String[] DATES = {"babyBirthday", "lastPeriodDate"};

    static void register(BackendServer s) {
        s.onOpen("member", "login", c -> {
            JSONObject m = c.store.memberByEmail(c.str("email"));
            if (m == null || c.str("password").isEmpty() || !c.str("password").equals(m.optString("password")))
                return c.fail("E-posta adresiniz veya şifreniz hatalı.");
            return signIn(c, m);
        });
        s.onOpen("member", "facebookLogin", c -> {
            JSONObject m = c.store.memberBy("facebookId", c.str("facebookId"));
            return m == null ? c.fail(2, "Bu Facebook hesabıyla kayıtlı üye bulunamadı.") : signIn(c, m);
        });
        s.onOpen("member", "register", c -> {
            if (c.str("email").isEmpty())
                return c.fail("Lütfen e-posta adresinizi giriniz.");
            if (c.store.memberByEmail(c.str("email")) != null)
                return c.fail("Bu e-posta adresiyle kayıtlı bir üye zaten var.");
            JSONObject m = new JSONObject();
            copyProfile(c, m);
            return signIn(c, c.store.addMember(m));
        });
        s.onOpen("member", "recoverPassword", c -> {
            JSONObject m = c.store.memberByEmail(c.str("email"));
            if (m == null || m.optString("password").isEmpty())
                return c.fail("Bu e-posta adresiyle kayıtlı üye bulunamadı.");
            c.store.outbox.add(new JSONObject().put("email", m.optString("email")).put("text", "Şifreniz: " + m.optString("password")));
            return c.ok();
        });
        s.on("member", "logout", c -> {
            c.store.endToken(c.token);
            return c.ok();
        });
        s.on("member", "update", c -> {
            JSONObject other = c.store.memberByEmail(c.str("email"));
            if (other != null && other != c.member)
                return c.fail("Bu e-posta adresiyle kayıtlı bir üye zaten var.");
            c.body.remove("profileImagePath"); // the picture changes through profileImage only
            copyProfile(c, c.member);
            return c.ok(user(c.member, c.token));
        });
        s.on("member", "profileImage", c -> {
            if (c.file("image") == null)
                return c.fail("Resim yüklenemedi.");
            c.member.put("profileImagePath", c.file("image"));
            return c.ok(user(c.member, c.token));
        });
        s.on("member", "FacebookFriendsNotification", c -> {
            JSONArray ids = c.body.optJSONArray("facebookIds");
            c.member.put("facebookFriendIds", ids);
            for (int i = 0; ids != null && c.body.optBoolean("isRegister") && i < ids.length(); i++) {
                JSONObject friend = c.store.memberBy("facebookId", ids.optString(i));
                if (friend != null)
                    c.store.add(friend, "notifications", new JSONObject().put("notificationType", 4)
                            .put("memberId", c.member.optInt("id")).put("fullName", fullName(c.member))
                            .put("profileImagePath", c.member.optString("profileImagePath")).put("shareName", "")
                            .put("followStatus", 0).put("date", Store.date(c.now)));
            }
            return c.ok();
        });
        s.on("MemberDeviceInfo", "CreateOrUpdate", c -> {
            JSONObject device = new JSONObject();
            for (String key : new String[]{"AppTypeId", "AppVersion", "DeviceId", "DeviceVersion", "NotificationId"})
                device.put(key, c.body.opt(key));
            c.member.put("device", device);
            return c.ok(device);
        });
        s.onOpen("TermsOfUse", "Get", c -> c.ok(new JSONObject().put("content", c.store.content.optString("termsOfUse"))));
    }

    public static String fullName(JSONObject m) {
        return (m.optString("name") + " " + m.optString("surname")).trim();
    }

    /** The member as login, register and update answer it: the keys User reads, with the token. */
    static JSONObject user(JSONObject m, String token) throws Exception {
        return new JSONObject(m.toString()).put("token", token);
    }

    private static JSONObject signIn(Call c, JSONObject m) throws Exception {
        return c.ok(user(m, c.store.newToken(m)));
    }

    /** Copies the profile keys the body holds (an empty password keeps the old one). */
    private static void copyProfile(Call c, JSONObject m) throws Exception {
        for (String key : PROFILE)
            if (c.body.has(key) && !(key.equals("password") && c.str(key).isEmpty() && m.has(key)))
                m.put(key, c.body.get(key));
        for (String key : DATES)
            if (c.body.has(key))
                m.put(key, c.date(key));
    }
}
