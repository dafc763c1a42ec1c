package wechat;

import java.util.UUID;

/**
 * Stand-in for WeChat sign-in: where the real one asks the WeChat app for the user's consent, this
 * hands back a fresh auth code at once.
 */
public class WeChatSignIn {
    public static String requestAuthCode() {
        return "wx-" + UUID.randomUUID();
    }
}
