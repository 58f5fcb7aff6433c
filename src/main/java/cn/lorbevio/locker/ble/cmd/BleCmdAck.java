/*
 * Holds one decoded reply: its command code, status and optional extra bytes. BleCmd.parseAck
 * passes a fresh instance through the native parser and then calls handle. handle maps the code to
 * a specialised subclass, returns the instance itself for other codes, and returns null for
 * ACK_UNKNOWN or when a subclass rejects the format.
 */
package cn.lorbevio.locker.ble.cmd;

import cn.lorbevio.locker.ble.BleUtil;
import cn.lorbevio.locker.ble.cmd.ack.CmdAckException;
import cn.lorbevio.locker.ble.cmd.ack.KeyAck;
import cn.lorbevio.locker.ble.cmd.ack.PlainAck;
import cn.lorbevio.locker.ble.cmd.ack.TimeInfoAck;
import cn.lorbevio.locker.ble.cmd.ack.HistoryAck;
import cn.lorbevio.locker.ble.cmd.ack.SetTimeAck;
import cn.lorbevio.locker.ble.cmd.ack.UnlockAck;
import cn.lorbevio.locker.ble.cmd.ack.SequenceAck;

public class BleCmdAck {
    public static final int ACK_STATUS_SUCC = 0;

    /**
     * Reply codes are offsets from 0x2000, e.g. ACK_UNLOCK is 0x2004 and ACK_DELETE_PWD is 0x200E;
     * offsets 3, 9 and 0xa have no constant.
     */
    public static final int ACK_FETCH_KEY_SUCC = 0x2000;
    public static final int ACK_FETCH_KEY = ACK_FETCH_KEY_SUCC + 1;
    public static final int ACK_SET_TIME = ACK_FETCH_KEY_SUCC + 2;
    public static final int ACK_UNLOCK = ACK_FETCH_KEY_SUCC + 4;
    public static final int ACK_UPDATE_LOCKER_PASSWD = ACK_FETCH_KEY_SUCC + 5;
    public static final int ACK_HISTORY = ACK_FETCH_KEY_SUCC + 6;
    public static final int ACK_GET_LOCKER_POWER = ACK_FETCH_KEY_SUCC + 7;
    public static final int ACK_RESET_SECRET = ACK_FETCH_KEY_SUCC + 8;
    public static final int ACK_BEGIN_UPDATE = ACK_FETCH_KEY_SUCC + 0xc;
    public static final int ACK_EXEC_UDPATE = ACK_FETCH_KEY_SUCC + 0xd;
    public static final int ACK_QUERY_HISTORY = ACK_FETCH_KEY_SUCC + 0xb;

    public static final int ACK_DELETE_PWD = ACK_FETCH_KEY_SUCC + 0xe;

    public static final int ACK_UNKNOWN = -1;

    /**
     * Both fields start as ACK_UNKNOWN, so if cmdType is never set, handle returns null.
     */
    protected int cmdType = ACK_UNKNOWN;
    protected int status = ACK_UNKNOWN;

    protected byte[] extra = null;

    public BleCmdAck() {
    }

    /**
     * Copies the fields of another ack, or keeps the defaults when given null; the extra array is
     * shared, not copied.
     */
    public BleCmdAck(BleCmdAck cmdAck) {
        if (cmdAck != null) {
            this.cmdType = cmdAck.cmdType;
            this.status = cmdAck.status;
            this.extra = cmdAck.extra;
        }
    }

    public int getCmdType() {
        return cmdType;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getExtra() {
        return extra;
    }

    /**
     * The size is 31 bytes plus the extra length, e.g. 4 extra bytes give 35.
     */
    public int getCmdSize() {
        int size = 31;
        if (extra != null) {
            size = size + extra.length;
        }
        BleUtil.logInfo("ACK:" + cmdType + ", " + size + "bytes");
        return size;
    }

    /**
     * Any code other than -1 without a case, such as ACK_BEGIN_UPDATE, returns this unchanged. A
     * CmdAckException from a subclass constructor is logged and turned into null.
     */
    public BleCmdAck handle() {
        try {
            switch (cmdType) {
                case ACK_FETCH_KEY_SUCC:
                    return new PlainAck(this);
                case ACK_FETCH_KEY:
                    return new KeyAck(this);
                case ACK_SET_TIME:
                    return new SetTimeAck(this);
                case ACK_UNLOCK:
                    return new UnlockAck(this);
                case ACK_HISTORY:
                    return new HistoryAck(this);
                case ACK_GET_LOCKER_POWER:
                    return new TimeInfoAck(this);
                case ACK_EXEC_UDPATE:
                    return new SequenceAck(this);
                default:
                    if (cmdType != ACK_UNKNOWN) {
                        return this;
                    }
                    break;
            }
        } catch (CmdAckException e) {
            BleUtil.logError(Integer.toHexString(cmdType) + " ACK format error!");
        }
        return null;
    }

    /**
     * Writes through logInfo, which has an empty body, so this prints nothing.
     */
    public void print() {
        BleUtil.logInfo("Cmd ACK:");
        BleUtil.logInfo("  type:" + Integer.toHexString(cmdType));
        BleUtil.logInfo("  status:" + Integer.toHexString(status));
        if (extra != null) {
            BleUtil.logInfo("  extra:" + BleUtil.bytesToHex(extra));
        }
    }
}
