package com.renmera.net.model;

/**
 * @file: NetModelRequest
 * @desc: 请求注册，标识是model请求
 */

public interface NetModelRequest {

}
