package com.dalritor.soundmeter.jiguang;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 极光推送消息接收类
 */
public class MyNewReceiver extends JPushMessageReceiver {
}
