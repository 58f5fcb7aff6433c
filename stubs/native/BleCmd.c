/*
 * Stand-in for the lock's native command library libBleCmd (cn.lorbevio.locker.ble.cmd.BleCmd loads it), built on
 * the machine by the Maven build. Only the natives the SDK calls: initParams, setTime, parseCmd.
 *
 * Frame (both ways, shared with the stand-in lock, com.sz.tongwang.stub.StandInLock), 31 + n bytes, numbers little-endian:
 *   0-1 A5 5A | 2-3 type | 4-5 status | 6-9 lock number (a.b.c.d as an int) | 10-13 time (s) | 14-17 until (s)
 *   18-25 phone MAC | 26 receive timeout | 27 PC address | 28 n | 29.. n extra bytes | last 2: sum of all bytes before
 * Commands are 0x10xx, the lock's acks 0x20xx (0x1002 set time -> 0x2002, 0x1004 unlock -> 0x2004).
 */
#include <jni.h>
#include <string.h>
#include <time.h>

#define HEAD 29
#define CMD_SET_TIME 0x1002

static jint lock_no;
static unsigned char phone_mac[8];
static unsigned char recv_timeout, pc_address;

static void put16(unsigned char *p, unsigned v) { p[0] = v & 0xff; p[1] = (v >> 8) & 0xff; }

static void put32(unsigned char *p, unsigned long v) { put16(p, v & 0xffff); put16(p + 2, (v >> 16) & 0xffff); }

static unsigned sum(const unsigned char *p, int n) {
	unsigned s = 0;
	while (n-- > 0) s += *p++;
	return s & 0xffff;
}

/* initDefaults passes the lock number (BleUtil.ipToInt): it addresses the frames built after it. */
JNIEXPORT void JNICALL Java_cn_lorbevio_locker_ble_cmd_BleCmd_initParams(JNIEnv *env, jclass cls, jint lockNo,
		jbyte recvTimeout, jbyte pcAddress, jbyteArray phoneMac, jbyte updateInterval) {
	lock_no = lockNo;
	recv_timeout = (unsigned char) recvTimeout;
	pc_address = (unsigned char) pcAddress;
	memset(phone_mac, 0, sizeof phone_mac);
	if (phoneMac != NULL) {
		jsize n = (*env)->GetArrayLength(env, phoneMac);
		(*env)->GetByteArrayRegion(env, phoneMac, 0, n < 8 ? n : 8, (jbyte *) phone_mac);
	}
}

/* Set the lock's clock to this phone's time. */
JNIEXPORT jbyteArray JNICALL Java_cn_lorbevio_locker_ble_cmd_BleCmd_setTime(JNIEnv *env, jclass cls) {
	unsigned char f[HEAD + 2];
	jbyteArray out;
	memset(f, 0, sizeof f);
	f[0] = 0xA5;
	f[1] = 0x5A;
	put16(f + 2, CMD_SET_TIME);
	put32(f + 6, (unsigned long) (unsigned) lock_no);
	put32(f + 10, (unsigned long) time(NULL));
	memcpy(f + 18, phone_mac, 8);
	f[26] = recv_timeout;
	f[27] = pc_address;
	put16(f + HEAD, sum(f, HEAD));
	out = (*env)->NewByteArray(env, sizeof f);
	if (out != NULL) (*env)->SetByteArrayRegion(env, out, 0, sizeof f, (jbyte *) f);
	return out;
}

/*
 * Reads the frame at the start of cmd into ack's cmdType, status and extra. An incomplete or damaged frame leaves ack
 * as it is (cmdType -1), so the caller keeps collecting bytes.
 */
JNIEXPORT jobject JNICALL Java_cn_lorbevio_locker_ble_cmd_BleCmd_parseCmd(JNIEnv *env, jclass cls, jbyteArray cmd,
		jobject ack) {
	jsize len;
	jbyte *bytes;
	const unsigned char *f;
	int n;
	if (cmd == NULL || ack == NULL) return ack;
	len = (*env)->GetArrayLength(env, cmd);
	if (len < HEAD + 2) return ack;
	bytes = (*env)->GetByteArrayElements(env, cmd, NULL);
	if (bytes == NULL) return ack;
	f = (const unsigned char *) bytes;
	n = f[28];
	if (f[0] == 0xA5 && f[1] == 0x5A && len >= HEAD + n + 2
			&& sum(f, HEAD + n) == (unsigned) (f[HEAD + n] | f[HEAD + n + 1] << 8)) {
		jclass type = (*env)->GetObjectClass(env, ack);
		jbyteArray extra = NULL;
		if (n > 0) {
			extra = (*env)->NewByteArray(env, n);
			if (extra != NULL) (*env)->SetByteArrayRegion(env, extra, 0, n, bytes + HEAD);
		}
		(*env)->SetIntField(env, ack, (*env)->GetFieldID(env, type, "cmdType", "I"), f[2] | f[3] << 8);
		(*env)->SetIntField(env, ack, (*env)->GetFieldID(env, type, "status", "I"), f[4] | f[5] << 8);
		(*env)->SetObjectField(env, ack, (*env)->GetFieldID(env, type, "extra", "[B"), extra);
	}
	(*env)->ReleaseByteArrayElements(env, cmd, bytes, JNI_ABORT);
	return ack;
}
