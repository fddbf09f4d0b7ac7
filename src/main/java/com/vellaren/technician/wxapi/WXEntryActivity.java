/*
 * Adds no code; all callback behavior is inherited from WXCallbackActivity.
 */
package com.vellaren.technician.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {}
