/*
 * Turns a scan record into LockerInfo by matching a fixed byte prefix and then reading an address,
 * two versions and a type from set offsets. For type 1 the address is four bytes shown as dotted
 * numbers; for other types the bytes from index 9 are read as text instead. A null device or an
 * unmatched record gives a LockerInfo with a null address and zero fields.
 */
package cn.lorbevio.locker.ble;

import android.bluetooth.BluetoothDevice;

final class BleParserImpl extends BleParser {

    @Override
    public LockerInfo parse(BluetoothDevice device, int rssi, byte[] scanRecord) {
        LockerInfo lockerInfo = new LockerInfo();

        if (device == null) {
            return lockerInfo;
        }

        String address = null;
        short version = 0;
        short hwVersion = 0;
        short lockerType = 0;
        BleUtil.logInfo("name:" + device.getName() + " " + BleUtil.bytesToHex(scanRecord));
        // Index 17 is the last byte the binary branch reads, hence the 18-byte minimum.
        if (scanRecord != null && scanRecord.length >= 18) {
            if (scanRecord[0] == 2 && scanRecord[1] == 1 && scanRecord[2] == 6) {
                if (scanRecord[3] == 3 && scanRecord[4] == 3
                        && scanRecord[5] == (byte) 'X' && scanRecord[6] == (byte) 'i') {

                    // manufacturer specific data
                    if ((short) (scanRecord[8] & 0xff) == 0xff) {
                        int ip = 0;
                        String ipStr;
                        for (int i = 0; i < 4; i++) {
                            ip = ip + ((scanRecord[9 + i] & 0xff) << (8 * i));
                        }
                        ipStr = BleUtil.ipToString(ip);
                        // Byte 13 is the low half and byte 14 the high half, so 02 then 01 gives
                        // 0x0102; bytes 15 and 16 follow the same layout.
                        version = (short) (scanRecord[13] + (scanRecord[14] << 8));
                        hwVersion = (short) (scanRecord[15] + (scanRecord[16] << 8));
                        lockerType = (short) (scanRecord[17] & 0xff);
                        address = ipStr;
                        if (lockerType == 1) {
                            BleUtil.logInfo("find locker:" + address);
                            BleUtil.logInfo("  soft version: 0x" + Integer.toHexString(version));
                            BleUtil.logInfo("  hw version: 0x" + Integer.toHexString(hwVersion));
                            BleUtil.logInfo("  locker type:" + Integer.toHexString(lockerType));
                            lockerInfo.address = address;
                            lockerInfo.softVersion = version;
                            lockerInfo.hwVersion = hwVersion;
                            lockerInfo.lockerType = lockerType;
                        }

                        // A type-1 address built by ipToString always passes isValidIp, so this
                        // text fallback runs only for other types.
                        if (!BleUtil.isValidIp(lockerInfo.address)) {
                            // no ip address: read the address as text from the record
                            int len = scanRecord[7];
                            // A value of 65 at index len + 7 takes five off the length, e.g. len
                            // 10 with 65 at index 17 becomes 5.
                            if (len + 7 >= 0 && len + 7 < scanRecord.length && scanRecord[len + 7] == 65) {
                                len = len - 5;
                            }
                            BleUtil.logInfo("  length is " + len);
                            if (scanRecord.length >= len + 8) {
                                StringBuffer strBuf = new StringBuffer();
                                // Reads len - 1 bytes starting at index 9 and ending at index len
                                // + 7, which the check above keeps in bounds; a len of 1 or less,
                                // including a negative one, gives an empty address.
                                for (int i = 0; i < len - 1; i++) {
                                    strBuf.append((char) scanRecord[i + 9]);
                                }
                                lockerInfo.address = strBuf.toString();
                            }
                        }
                    }
                }
            }
        }
        return lockerInfo;
    }

}
