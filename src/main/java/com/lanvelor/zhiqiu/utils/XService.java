/*
 * Subclasses the JPush common service without adding or overriding any behavior.
 */
package com.lanvelor.zhiqiu.utils;

import cn.jpush.android.service.JCommonService;

public class XService extends JCommonService {
}
