/*
 * Stand-in for the native iconv library that com.renmera.qrscanner.zbar.ZbarController loads
 * (zbar's text conversion). Nothing calls into it here, and glibc carries iconv itself, so this
 * library only has to exist for System.loadLibrary("iconv"): it is empty.
 */
