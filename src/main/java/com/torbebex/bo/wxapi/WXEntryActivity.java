/*
 * Adds no code; all its behavior comes from Umeng's WeChat callback activity.
 */
package com.torbebex.bo.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
