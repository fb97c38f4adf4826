// Stand-in for Umeng social's UMShareAPI sign-in. No built-in account: the account for a
// platform is the Java system property "umeng.account.<QQ|WEIXIN|SINA>", a JSON object of
// string key -> string value (the profile), which must carry "uid". The value "cancel" makes
// the user cancel; unset means not authorized. Listeners are called later on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Completes with a map holding only "uid". */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener, true);
    }

    /** Completes with the whole profile map. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener, false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    private void answer(SHARE_MEDIA platform, UMAuthListener listener, boolean uidOnly) {
        String account = System.getProperty("umeng.account." + platform.name());
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("cancel".equals(account)) {
                listener.onCancel(platform, 0);
                return;
            }
            Map<String, String> profile = new HashMap<>();
            try {
                if (account == null) throw new Exception("未授权");
                JSONObject json = new JSONObject(account);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    profile.put(key, json.getString(key));
                }
                if (profile.get("uid") == null) throw new Exception("account has no uid");
            } catch (Exception e) {
                listener.onError(platform, 0, new Throwable(e.getMessage()));
                return;
            }
            listener.onComplete(platform, 0, uidOnly ? Collections.singletonMap("uid", profile.get("uid")) : profile);
        });
    }
}
