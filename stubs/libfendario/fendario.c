/*
 * Stands for libfendario, the printer maker's native library behind com.fendario.print (Pipe, BasePrint, ESCPOS):
 * the natives the Java code calls and the public ones. Bytes go to the printer through a socket's streams (TCP or
 * Bluetooth) or USB bulk transfers; real-time status and printer information are asked with ESC/POS queries.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define WAIT_MS 500

static jobject out, in, conn, epIn, epOut; /* global refs of the open connection */
static int sleepMs, gray = 170;
static char path[512]; /* sendCount log path */

static int caught(JNIEnv *env) {
    if (!(*env)->ExceptionCheck(env)) return 0;
    (*env)->ExceptionClear(env);
    return 1;
}

static jmethodID method(JNIEnv *env, jobject o, const char *name, const char *sig) {
    return (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, sig);
}

static void drop(JNIEnv *env) {
    jobject *refs[] = {&out, &in, &conn, &epIn, &epOut};
    for (int i = 0; i < 5; i++) {
        if (*refs[i]) (*env)->DeleteGlobalRef(env, *refs[i]);
        *refs[i] = NULL;
    }
}

static jboolean setStreams(JNIEnv *env, jobject s) {
    drop(env);
    if (!s) return JNI_FALSE;
    jobject o = (*env)->CallObjectMethod(env, s, method(env, s, "getOutputStream", "()Ljava/io/OutputStream;"));
    if (caught(env) || !o) return JNI_FALSE;
    jobject i = (*env)->CallObjectMethod(env, s, method(env, s, "getInputStream", "()Ljava/io/InputStream;"));
    if (caught(env) || !i) return JNI_FALSE;
    out = (*env)->NewGlobalRef(env, o);
    in = (*env)->NewGlobalRef(env, i);
    return JNI_TRUE;
}

static int bulk(JNIEnv *env, jobject ep, jbyteArray a, int off, int len, int ms) {
    int n = (*env)->CallIntMethod(env, conn, method(env, conn, "bulkTransfer", "(Landroid/hardware/usb/UsbEndpoint;[BIII)I"),
                                  ep, a, off, len, ms);
    return caught(env) ? -1 : n;
}

/* writes len bytes of a to the printer; the count written, -1 on failure */
static int put(JNIEnv *env, jbyteArray a, int len) {
    if (conn) {
        for (int done = 0, n; done < len; done += n)
            if ((n = bulk(env, epOut, a, done, len - done > 16384 ? 16384 : len - done, 3000)) <= 0) return -1;
    } else if (out) {
        (*env)->CallVoidMethod(env, out, method(env, out, "write", "([BII)V"), a, 0, len);
        if (!caught(env)) (*env)->CallVoidMethod(env, out, method(env, out, "flush", "()V"));
        if (caught(env)) return -1;
    } else {
        return -1;
    }
    if (sleepMs > 0) usleep(sleepMs * 1000);
    return len;
}

static int putBytes(JNIEnv *env, const void *b, int len) {
    jbyteArray a = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, a, 0, len, b);
    int n = put(env, a, len);
    (*env)->DeleteLocalRef(env, a);
    return n == len;
}

/* reads up to len bytes into a, waiting at most WAIT_MS; the count read, 0 when none came */
static int get(JNIEnv *env, jbyteArray a, int len) {
    if (conn) return bulk(env, epIn, a, 0, len, WAIT_MS);
    if (!in) return 0;
    jmethodID available = method(env, in, "available", "()I");
    for (int t = 0, n; t < WAIT_MS; t += 5) {
        n = (*env)->CallIntMethod(env, in, available);
        if (caught(env)) return 0;
        if (n > 0) {
            n = (*env)->CallIntMethod(env, in, method(env, in, "read", "([BII)I"), a, 0, n < len ? n : len);
            return caught(env) || n < 0 ? 0 : n;
        }
        usleep(5000);
    }
    return 0;
}

/* GS I n: the printer answers '_', the text and NUL */
static jstring info(JNIEnv *env, int n) {
    char q[] = {29, 73, (char) n}, text[256];
    int len = 0;
    if (putBytes(env, q, 3)) {
        jbyteArray a = (*env)->NewByteArray(env, sizeof text);
        int k;
        while (len < (int) sizeof text - 1 && !memchr(text, 0, len) && (k = get(env, a, sizeof text - 1 - len)) > 0) {
            (*env)->GetByteArrayRegion(env, a, 0, k, (jbyte *) text + len);
            len += k;
        }
    }
    text[len] = 0;
    return (*env)->NewStringUTF(env, text[0] == '_' ? text + 1 : text);
}

JNIEXPORT void JNICALL Java_com_fendario_print_Pipe_nSetPath(JNIEnv *env, jobject self, jstring source) {
    const char *s = (*env)->GetStringUTFChars(env, source, NULL);
    strncpy(path, s, sizeof path - 1);
    (*env)->ReleaseStringUTFChars(env, source, s);
}

JNIEXPORT void JNICALL Java_com_fendario_print_Pipe_nSetThreadSleepTime(JNIEnv *env, jobject self, jint time) {
    sleepMs = time;
}

JNIEXPORT jboolean JNICALL Java_com_fendario_print_Pipe_nSetUsbConnect(JNIEnv *env, jobject self, jobject connection,
                                                                      jobject i, jobject o, jint byteCount) {
    drop(env);
    if (!connection || !i || !o) return JNI_FALSE;
    conn = (*env)->NewGlobalRef(env, connection);
    epIn = (*env)->NewGlobalRef(env, i);
    epOut = (*env)->NewGlobalRef(env, o);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_fendario_print_Pipe_nSetBluetoothSocket(JNIEnv *env, jobject self, jobject s) {
    return setStreams(env, s);
}

JNIEXPORT jboolean JNICALL Java_com_fendario_print_Pipe_nSetWifiSocket(JNIEnv *env, jobject self, jobject s) {
    return setStreams(env, s);
}

JNIEXPORT jint JNICALL Java_com_fendario_print_Pipe_nSend(JNIEnv *env, jobject self, jbyteArray data, jint length) {
    return put(env, data, length);
}

JNIEXPORT void JNICALL Java_com_fendario_print_Pipe_nClose(JNIEnv *env, jobject self) {
    drop(env);
}

JNIEXPORT jstring JNICALL Java_com_fendario_print_BasePrint_nGetManufactory(JNIEnv *env, jobject self) {
    return info(env, 66);
}

JNIEXPORT jstring JNICALL Java_com_fendario_print_BasePrint_nGetFirmwareVersion(JNIEnv *env, jobject self) {
    return info(env, 65);
}

JNIEXPORT jstring JNICALL Java_com_fendario_print_ESCPOS_nGetPrinterModel(JNIEnv *env, jobject self) {
    return info(env, 67);
}

JNIEXPORT jstring JNICALL Java_com_fendario_print_ESCPOS_nGetPrinterNumber(JNIEnv *env, jobject self) {
    return info(env, 68);
}

JNIEXPORT jstring JNICALL Java_com_fendario_print_ESCPOS_nGetPrinterMsg(JNIEnv *env, jobject self) {
    return info(env, 69);
}

/* DLE EOT n: one status byte back, 0 when none comes */
JNIEXPORT jbyte JNICALL Java_com_fendario_print_ESCPOS_nGetRTStatus(JNIEnv *env, jobject self, jbyte n, jbyte m) {
    char q[] = {16, 4, n};
    jbyte status = 0;
    if (putBytes(env, q, 3)) {
        jbyteArray a = (*env)->NewByteArray(env, 1);
        if (get(env, a, 1) == 1) (*env)->GetByteArrayRegion(env, a, 0, 1, &status);
    }
    return status;
}

JNIEXPORT void JNICALL Java_com_fendario_print_ESCPOS_nSetBitmapGrayThreshold(JNIEnv *env, jobject self, jint nGray) {
    gray = nGray;
}

/* feeds y dots, moves to x and prints the bitmap as one GS v 0 raster image, dots darker than the threshold black */
JNIEXPORT jboolean JNICALL Java_com_fendario_print_ESCPOS_nPrintBitmap(JNIEnv *env, jobject self, jobject bm, jint x, jint y) {
    int w = (*env)->CallIntMethod(env, bm, method(env, bm, "getWidth", "()I"));
    int h = (*env)->CallIntMethod(env, bm, method(env, bm, "getHeight", "()I"));
    jmethodID getPixel = method(env, bm, "getPixel", "(II)I");
    int wb = (w + 7) / 8, ok = 1;
    for (int k; y > 0 && ok; y -= k) {
        char feed[] = {27, 74, (char) (k = y > 255 ? 255 : y)};
        ok = putBytes(env, feed, 3);
    }
    char head[] = {27, 36, (char) x, (char) (x >> 8), 29, 118, 48, 0, (char) wb, (char) (wb >> 8), (char) h, (char) (h >> 8)};
    unsigned char *raster = calloc((size_t) wb * h + 1, 1);
    for (int r = 0; r < h; r++)
        for (int c = 0; c < w; c++) {
            int p = (*env)->CallIntMethod(env, bm, getPixel, c, r);
            if ((int) (((p >> 16) & 0xff) * 0.3 + ((p >> 8) & 0xff) * 0.59 + (p & 0xff) * 0.11) < gray)
                raster[r * wb + c / 8] |= 0x80 >> (c % 8);
        }
    ok = ok && putBytes(env, head, sizeof head) && putBytes(env, raster, wb * h);
    free(raster);
    return ok ? JNI_TRUE : JNI_FALSE;
}
