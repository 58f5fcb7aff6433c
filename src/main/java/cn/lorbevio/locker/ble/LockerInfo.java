/*
 * Plain data filled by BleParserImpl; unrecognized records leave the address null and the numbers
 * zero.
 */
package cn.lorbevio.locker.ble;

public class LockerInfo {
    String address;
    short softVersion;
    short hwVersion;
    short lockerType;
}
