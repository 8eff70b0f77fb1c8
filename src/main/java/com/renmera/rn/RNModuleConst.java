/*
 * Shared constants: log levels that Wukon2NativeBridge passes to RNUtils.printLog, a module name
 * and a route path.
 */
package com.renmera.rn;

public class RNModuleConst {

	public static int LOG_NORMAL = 1;
	public static int LOG_ERROR = 2;
	public static int LOG_WARNNING = 3;

	public static String MODULE_NAME = "LanviviaMerchantRN";


	public static final String RN_CONTAINER = "/rn/router";
}
