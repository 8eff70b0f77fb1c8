/*
 * Stand-in for the native zbar library that com.renmera.qrscanner.zbar.ZbarController loads.
 * The zbar Java classes (stubs/com/yanzhenjie/zbar) hand their decoding on to ZXing and call no
 * native code, so this library only has to exist for System.loadLibrary("zbar"): it is empty.
 */
