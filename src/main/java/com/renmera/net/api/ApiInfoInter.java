package com.renmera.net.api;

/**
 * 接口描述信息的标识接口，ApiInfo 及其子类实现它
 */
public interface ApiInfoInter {
}
