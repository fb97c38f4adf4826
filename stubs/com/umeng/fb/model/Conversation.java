// Stand-in for Umeng's feedback Conversation: the user's replies are kept on the device, as a
// JSON array in the SharedPreferences file "umeng_feedback", key "user_replies". Nothing is sent.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;

public class Conversation {
    private final SharedPreferences prefs;

    public Conversation(Context context) {
        prefs = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
    }

    public void addUserReply(String text) {
        synchronized (Conversation.class) {
            prefs.edit().putString("user_replies", replies().put(text).toString()).apply();
        }
    }

    /** The replies added so far, oldest first. */
    public List<String> getUserReplies() {
        JSONArray a = replies();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) list.add(a.optString(i));
        return list;
    }

    private JSONArray replies() {
        try {
            return new JSONArray(prefs.getString("user_replies", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
