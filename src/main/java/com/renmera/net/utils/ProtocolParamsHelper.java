package com.renmera.net.utils;

import com.renmera.net.api.ProtocolParamsHelperDefault;

/**
 * API协议特有参数帮助类
 * 
 */
public class ProtocolParamsHelper extends ProtocolParamsHelperDefault {

}
