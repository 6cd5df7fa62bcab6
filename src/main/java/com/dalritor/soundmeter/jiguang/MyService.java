package com.dalritor.soundmeter.jiguang;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送自身service类
 */
public class MyService extends JCommonService {
    
}
