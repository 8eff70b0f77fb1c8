package com.renmera.renmera_sensors_data;

/**
 * 神策用户属性（profile）数据：SensorsInterceptor 处理的数据类型。
 * 属性本身以 JSONObject 经 profileSet / profileSetOnce 传入。
 */
public class ProfileData {
}
