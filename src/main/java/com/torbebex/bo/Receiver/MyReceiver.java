/*
 * Handles JPush SDK broadcasts: onReceive pulls the extras from the intent and branches on its
 * action. Registration, custom-message and unrecognised actions are only logged. A delivered
 * notification goes to receivingNotification, which logs its alert and extras. A tapped one goes
 * to openNotification, which parses the extras JSON into a FilmBean and opens VideoDetailActivity
 * with it.
 */
package com.torbebex.bo.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.torbebex.bo.bean.FilmBean;
import com.torbebex.bo.ui.video.VideoDetailActivity;
import com.torbebex.bo.util.StringUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // 推送消息类型
        String msgType = null;
        try {
            JSONObject jsonObject = new JSONObject(extra);
            msgType = jsonObject.optString("msgType");
        } catch (Exception e) {
        }
        // Only the two notification actions do more than write a log line.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.e(TAG, "JPush用户注册成功");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.e(TAG, "接受到推送下来的自定义消息");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

            Log.e(TAG,"接受到推送下来的通知");



            receivingNotification(context,bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {



            Log.e(TAG, "用户点击打开了通知");

            openNotification(context,bundle);

        } else {
            Log.e(TAG, "Unhandled intent - " + intent.getAction());
        }
    }
    /**
     * Only logs the alert text and the raw extras; nothing is started or changed.
     */
    private void receivingNotification(Context context, Bundle bundle){
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Log.e(TAG, "message : " + message);
        String extrasJson=bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.e(TAG, "extras : " + extrasJson);


    }
    //打开视频详情页
    private void openNotification(Context context,Bundle bundle){
        String title = bundle.getString(JPushInterface.EXTRA_ALERT);
        String extrasJson=bundle.getString(JPushInterface.EXTRA_EXTRA);
        int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

        try {
            // When StringUtil.isEmpty reports no extras, the tap opens nothing.
            if (!StringUtil.isEmpty(extrasJson))
            {
                Gson gson = new Gson();
                // Gson fills the fields whose names match the JSON keys:
                // {"muveId":"12","path":"p"} gives muveId "12" and path "p", leaves the other
                // strings null and dataId 0, and skips unknown keys.
                FilmBean film = gson.fromJson(extrasJson, FilmBean.class);

                Intent mIntent = new Intent(context, VideoDetailActivity.class);
                // Sent under the key "film" as a Serializable, so the detail screen has to read
                // that same key.
                mIntent.putExtra("film", film);
                // The receiver's context is not an Activity, so NEW_TASK is needed to start one;
                // CLEAR_TOP removes any activities above an existing VideoDetailActivity.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (mIntent != null) {
                    context.startActivity(mIntent);
                }
            }

        }catch (Exception e)
        {
            // Any exception, malformed JSON or a failed launch alike, is logged as a warning and
            // nothing opens.
            Log.w(TAG, "Unexpected: extras is not a valid json", e);
        }

    }

}
