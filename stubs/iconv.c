/* Stand-in for the native library "iconv" that DeviceListFragment loads: ZBar's Android SDK ships
 * it beside libzbarjni. The ZBar stand-in in stubs/zbar needs no native code, so this library is
 * empty; it only lets System.loadLibrary("iconv") succeed on the JVM. */
void eltezo_iconv_stand_in(void) {}
