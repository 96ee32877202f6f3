/*
 * Stand-in for the maker's native Linux port libraries (StarCommPortLinuxSerial_20040323,
 * StarCommPortLinuxParallel_20040323, StarCommPortLinuxUSB_20040323), which cannot be had.
 * One source, built once per port class by stubs/build-native.sh with -DPORT_CLASS=... and
 * -DPORT_KIND=SERIAL|PARALLEL|USB. It does the real work on the device path: opens it (serial:
 * raw mode and the settings "baud,parity,databits,stopbits,flow" as the port dialog writes them),
 * writes and reads with the given timeouts, and closes it. "USB:<model>" opens the first
 * /dev/usb/lp* device.
 *
 * The port code reads the status of parallel and USB ports without sending a request (real
 * hardware answers on the port's reverse channel). A pseudo-terminal has no reverse channel, so
 * for those two kinds this library asks the device with ESC ACK SOH (1B 06 01) before a read,
 * unless bytes of an earlier reply are still waiting to be read: one request per status, even
 * when the port code reads it in two parts.
 *
 * Errors are thrown as StarJSharedPortException built from a String whose first 29 characters
 * are its type tag.
 */
#include <jni.h>

#include <errno.h>
#include <fcntl.h>
#include <glob.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>
#include <termios.h>
#include <unistd.h>

#define SERIAL 1
#define PARALLEL 2
#define USB 3

#define JNI_NAME3(cls, name) Java_com_starmicronics_jsharedport_##cls##__1##name
#define JNI_NAME2(cls, name) JNI_NAME3(cls, name)
#define NATIVE(type, name) JNIEXPORT type JNICALL JNI_NAME2(PORT_CLASS, name)

#define MAX_PORTS 16

static const char TAG_CAN_NOT_OPEN_DEVICE[] = "CAN_NOT_OPEN_DEVICE          ";
static const char TAG_TOO_MANY_PORTS[] = "TOO_MANY_PORTS_ALREADY_OPENED";
static const char TAG_UNSUPPORTED_OPERATION[] = "UNSUPPORTED_OPERATION        ";
static const char TAG_PORT_SETTINGS_MALFORMED[] = "PORT_SETTINGS_MALFORMED      ";
static const char TAG_COMM_FAILURE[] = "COMM_FAILURE                 ";
static const char TAG_DEVICE_CONNECTION_CLOSED[] = "DEVICE_CONNECTION_CLOSED     ";
static const char TAG_PORT_NOT_OPENED[] = "PORT_NOT_OPENED              ";

/* The open ports: each Java port object (a global reference) and its file descriptor. */
static struct { jobject owner; int fd; } ports[MAX_PORTS];
static pthread_mutex_t ports_lock = PTHREAD_MUTEX_INITIALIZER;

static void throw_port_exception(JNIEnv *env, const char *tag, const char *message)
{
    char text[256];
    jclass cls = (*env)->FindClass(env, "com/starmicronics/jsharedport/StarJSharedPortException");
    if (cls == NULL) {
        return;
    }
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;)V");
    snprintf(text, sizeof text, "%s%s", tag, message);
    jstring jtext = (*env)->NewStringUTF(env, text);
    (*env)->Throw(env, (jthrowable) (*env)->NewObject(env, cls, ctor, jtext));
}

static int find_port(JNIEnv *env, jobject self)
{
    for (int i = 0; i < MAX_PORTS; i++) {
        if (ports[i].owner != NULL && (*env)->IsSameObject(env, ports[i].owner, self)) {
            return i;
        }
    }
    return -1;
}

/* The descriptor of this object's port, or -1 with PORT_NOT_OPENED thrown. */
static int port_fd(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&ports_lock);
    int slot = find_port(env, self);
    int fd = slot < 0 ? -1 : ports[slot].fd;
    pthread_mutex_unlock(&ports_lock);
    if (fd < 0) {
        throw_port_exception(env, TAG_PORT_NOT_OPENED, "Port not opened");
    }
    return fd;
}

static long long now_millis(void)
{
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long long) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

static speed_t baud_rate(long baud)
{
    switch (baud) {
    case 1200: return B1200;
    case 2400: return B2400;
    case 4800: return B4800;
    case 9600: return B9600;
    case 19200: return B19200;
    case 38400: return B38400;
    case 57600: return B57600;
    case 115200: return B115200;
    default: return 0;
    }
}

/* Applies "baud,parity,databits,stopbits,flow" in raw mode; returns 0, or -1 when malformed. */
static int apply_serial_settings(struct termios *tio, const char *settings)
{
    char parity[16], flow[16];
    long baud;
    int databits, stopbits;
    if (sscanf(settings, "%ld,%15[^,],%d,%d,%15s", &baud, parity, &databits, &stopbits, flow) != 5
            || baud_rate(baud) == 0 || (databits != 7 && databits != 8) || (stopbits != 1 && stopbits != 2)) {
        return -1;
    }
    cfsetispeed(tio, baud_rate(baud));
    cfsetospeed(tio, baud_rate(baud));
    tio->c_cflag &= ~(CSIZE | PARENB | PARODD | CSTOPB | CRTSCTS);
    tio->c_cflag |= (databits == 7 ? CS7 : CS8) | (stopbits == 2 ? CSTOPB : 0) | CLOCAL | CREAD;
    tio->c_iflag &= ~(IXON | IXOFF);
    if (strcmp(parity, "even") == 0) {
        tio->c_cflag |= PARENB;
    } else if (strcmp(parity, "odd") == 0) {
        tio->c_cflag |= PARENB | PARODD;
    } else if (strcmp(parity, "none") != 0) {
        return -1;
    }
    if (strcmp(flow, "hdwr") == 0) {
        tio->c_cflag |= CRTSCTS;
    } else if (strcmp(flow, "xon") == 0) {
        tio->c_iflag |= IXON | IXOFF;
    } else if (strcmp(flow, "none") != 0) {
        return -1;
    }
    return 0;
}

/* Reads (POLLIN) or writes (POLLOUT) length bytes unless the timeout passes first; returns the
   count transferred, or -1 on an error. */
static int transfer(int fd, short direction, jbyte *data, int length, long long timeout)
{
    long long deadline = now_millis() + timeout;
    int done = 0;
    while (done < length) {
        struct pollfd pfd = { fd, direction, 0 };
        long long left = deadline - now_millis();
        if (left <= 0 || poll(&pfd, 1, (int) left) == 0) {
            break;
        }
        ssize_t n = direction == POLLIN ? read(fd, data + done, length - done) : write(fd, data + done, length - done);
        if (n < 0 && errno != EAGAIN && errno != EINTR) {
            return -1;
        }
        done += n > 0 ? (int) n : 0;
    }
    return done;
}

static jint send_bytes(JNIEnv *env, jobject self, jbyteArray buffer, jint length, jlong timeout)
{
    int fd = port_fd(env, self);
    if (fd < 0) {
        return 0;
    }
    if (length > (*env)->GetArrayLength(env, buffer)) {
        length = (*env)->GetArrayLength(env, buffer);
    }
    jbyte *data = (*env)->GetByteArrayElements(env, buffer, NULL);
    int written = transfer(fd, POLLOUT, data, length, timeout);
    (*env)->ReleaseByteArrayElements(env, buffer, data, JNI_ABORT);
    if (written < 0) {
        throw_port_exception(env, TAG_DEVICE_CONNECTION_CLOSED, strerror(errno));
        return 0;
    }
    return written;
}

NATIVE(void, openPort)(JNIEnv *env, jobject self, jstring jname, jstring jsettings)
{
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    const char *settings = jsettings == NULL ? "" : (*env)->GetStringUTFChars(env, jsettings, NULL);
    char path[256];
    const char *tag = NULL, *message = NULL;
    int fd = -1;

    snprintf(path, sizeof path, "%s", name);
    if (PORT_KIND == USB) {
        glob_t found;
        if (glob("/dev/usb/lp*", 0, NULL, &found) != 0) {
            tag = TAG_CAN_NOT_OPEN_DEVICE;
            message = "No /dev/usb/lp* device";
        } else {
            snprintf(path, sizeof path, "%s", found.gl_pathv[0]);
            globfree(&found);
        }
    }
    if (tag == NULL) {
        fd = open(path, O_RDWR | O_NOCTTY | O_NONBLOCK);
        if (fd < 0) {
            tag = TAG_CAN_NOT_OPEN_DEVICE;
            message = strerror(errno);
        }
    }
    if (tag == NULL && isatty(fd)) {
        struct termios tio;
        tcgetattr(fd, &tio);
        cfmakeraw(&tio);
        if (PORT_KIND == SERIAL && apply_serial_settings(&tio, settings) != 0) {
            tag = TAG_PORT_SETTINGS_MALFORMED;
            message = "Expected baud,parity,databits,stopbits,flow";
        } else {
            tcsetattr(fd, TCSANOW, &tio);
            tcflush(fd, TCIOFLUSH);
        }
    }
    if (tag == NULL) {
        pthread_mutex_lock(&ports_lock);
        int slot;
        for (slot = 0; slot < MAX_PORTS && ports[slot].owner != NULL; slot++) {
        }
        if (slot < MAX_PORTS) {
            ports[slot].owner = (*env)->NewGlobalRef(env, self);
            ports[slot].fd = fd;
        } else {
            tag = TAG_TOO_MANY_PORTS;
            message = "Too many ports already opened";
        }
        pthread_mutex_unlock(&ports_lock);
    }
    if (tag != NULL && fd >= 0) {
        close(fd);
    }
    (*env)->ReleaseStringUTFChars(env, jname, name);
    if (jsettings != NULL) {
        (*env)->ReleaseStringUTFChars(env, jsettings, settings);
    }
    if (tag != NULL) {
        throw_port_exception(env, tag, message);
    }
}

NATIVE(void, closePort)(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&ports_lock);
    int slot = find_port(env, self);
    if (slot >= 0) {
        close(ports[slot].fd);
        (*env)->DeleteGlobalRef(env, ports[slot].owner);
        ports[slot].owner = NULL;
    }
    pthread_mutex_unlock(&ports_lock);
    if (slot < 0) {
        throw_port_exception(env, TAG_PORT_NOT_OPENED, "Port not opened");
    }
}

/* Reads until bytesToRead bytes have come or the timeout has passed; returns the count read. */
NATIVE(jint, receiveData)(JNIEnv *env, jobject self, jbyteArray buffer, jint bytesToRead, jlong timeout)
{
    jbyte statusRequest[] = { 0x1B, 0x06, 0x01 };
    int fd = port_fd(env, self);
    if (fd < 0) {
        return 0;
    }
    if (bytesToRead > (*env)->GetArrayLength(env, buffer)) {
        bytesToRead = (*env)->GetArrayLength(env, buffer);
    }
    struct pollfd pending = { fd, POLLIN, 0 };
    if (PORT_KIND != SERIAL && poll(&pending, 1, 0) == 0
            && transfer(fd, POLLOUT, statusRequest, sizeof statusRequest, timeout) < 0) {
        throw_port_exception(env, TAG_DEVICE_CONNECTION_CLOSED, strerror(errno));
        return 0;
    }
    jbyte *data = malloc(bytesToRead > 0 ? bytesToRead : 1);
    int received = transfer(fd, POLLIN, data, bytesToRead, timeout);
    if (received < 0) {
        free(data);
        throw_port_exception(env, TAG_COMM_FAILURE, strerror(errno));
        return 0;
    }
    (*env)->SetByteArrayRegion(env, buffer, 0, received, data);
    free(data);
    return received;
}

NATIVE(jint, sendData)(JNIEnv *env, jobject self, jbyteArray buffer, jint bytesToSend, jlong timeout)
{
    return send_bytes(env, self, buffer, bytesToSend, timeout);
}

/* There is no online check to disregard, so this sends as sendData does. */
NATIVE(jint, sendDataOffline)(JNIEnv *env, jobject self, jbyteArray buffer, jint bytesToSend, jlong timeout)
{
    return send_bytes(env, self, buffer, bytesToSend, timeout);
}

NATIVE(jbyte, getENQStatus)(JNIEnv *env, jobject self, jlong timeout)
{
    throw_port_exception(env, TAG_UNSUPPORTED_OPERATION, "ENQ status is not supported");
    return 0;
}

NATIVE(jbyte, getEOTStatus)(JNIEnv *env, jobject self, jlong timeout)
{
    throw_port_exception(env, TAG_UNSUPPORTED_OPERATION, "EOT status is not supported");
    return 0;
}

NATIVE(jboolean, getOnlineStatus)(JNIEnv *env, jobject self, jlong timeout)
{
    throw_port_exception(env, TAG_UNSUPPORTED_OPERATION, "Online status is not supported");
    return JNI_FALSE;
}

NATIVE(jboolean, getPowerStatus)(JNIEnv *env, jobject self, jlong timeout)
{
    throw_port_exception(env, TAG_UNSUPPORTED_OPERATION, "Power status is not supported");
    return JNI_FALSE;
}

NATIVE(void, hdwrResetDevice)(JNIEnv *env, jobject self)
{
    throw_port_exception(env, TAG_UNSUPPORTED_OPERATION, "Hardware reset is not supported");
}

NATIVE(jboolean, getCapReceiveData)(JNIEnv *env, jobject self) { return JNI_TRUE; }
NATIVE(jboolean, getCapSendData)(JNIEnv *env, jobject self) { return JNI_TRUE; }
NATIVE(jboolean, getCapSendDataOffline)(JNIEnv *env, jobject self) { return JNI_TRUE; }
NATIVE(jboolean, getCapENQStatus)(JNIEnv *env, jobject self) { return JNI_FALSE; }
NATIVE(jboolean, getCapEOTStatus)(JNIEnv *env, jobject self) { return JNI_FALSE; }
NATIVE(jboolean, getCapOnlineStatus)(JNIEnv *env, jobject self) { return JNI_FALSE; }
NATIVE(jboolean, getCapPowerStatus)(JNIEnv *env, jobject self) { return JNI_FALSE; }
NATIVE(jboolean, getCapHdwrResetDevice)(JNIEnv *env, jobject self) { return JNI_FALSE; }
