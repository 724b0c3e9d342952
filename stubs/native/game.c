/*
 * Stand-in for the game's native side, which hosts the plug-ins: it implements every native
 * method that the Java code declares and prints what each one receives to stderr. It also keeps
 * those lines until the tests' NativeRecord.drain takes them.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static char received[1 << 16];
static size_t received_len;

static void record(const char *format, ...)
{
    char line[4096];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    fprintf(stderr, "[native] %s\n", line);
    if (received_len + strlen(line) + 2 < sizeof received)
        received_len += sprintf(received + received_len, "%s\n", line);
}

/* Copies a Java string into buf; "null" for a null reference. */
static const char *text(JNIEnv *env, jstring s, char *buf, size_t size)
{
    if (s == NULL)
        return "null";
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

#define TEXT(s, buf) text(env, s, buf, sizeof buf)

JNIEXPORT jstring JNICALL Java_com_aldelia_plugin_PluginInMobi_getExtras(JNIEnv *env, jclass cls)
{
    record("getExtras");
    return (*env)->NewStringUTF(env, "{}");
}

JNIEXPORT void JNICALL Java_com_aldelia_plugin_AldeLiaPhunwareAdsListener_nativeAdLoaded(JNIEnv *env, jclass cls, jstring name)
{
    char n[512];
    record("nativeAdLoaded %s", TEXT(name, n));
}

JNIEXPORT void JNICALL Java_com_aldelia_plugin_AldeLiaPhunwareAdsListener_nativeAdFailed(JNIEnv *env, jclass cls, jstring name, jint code, jstring message)
{
    char n[512], m[1024];
    record("nativeAdFailed %s %d %s", TEXT(name, n), code, TEXT(message, m));
}

JNIEXPORT void JNICALL Java_com_aldelia_plugin_AldeLiaPhunwareAdsListener_nativeAdDidPresent(JNIEnv *env, jclass cls, jstring name)
{
    char n[512];
    record("nativeAdDidPresent %s", TEXT(name, n));
}

JNIEXPORT void JNICALL Java_com_aldelia_plugin_AldeLiaPhunwareAdsListener_nativeAdDidDismiss(JNIEnv *env, jclass cls, jstring name)
{
    char n[512];
    record("nativeAdDidDismiss %s", TEXT(name, n));
}

JNIEXPORT void JNICALL Java_com_aldelia_plugin_AldeLiaPhunwareAdsListener_nativeWillLeaveApp(JNIEnv *env, jclass cls, jstring name)
{
    char n[512];
    record("nativeWillLeaveApp %s", TEXT(name, n));
}

JNIEXPORT void JNICALL Java_com_aldelia_plugin_AldeLiaPhunwareAdsListener_nativeReward(JNIEnv *env, jclass cls, jstring name, jfloat amount, jstring tag, jint remaining, jstring custom)
{
    char n[512], t[512], c[2048];
    record("nativeReward %s %g %s %d %s", TEXT(name, n), amount, TEXT(tag, t), remaining, TEXT(custom, c));
}

JNIEXPORT void JNICALL Java_com_aldelia_plugin_AldeLiaPhunwareAdsListener_nativeSetRemainingViews(JNIEnv *env, jclass cls, jstring name, jint remaining)
{
    char n[512];
    record("nativeSetRemainingViews %s %d", TEXT(name, n), remaining);
}

JNIEXPORT void JNICALL Java_com_aldelia_plugin_AbstractAdUnit_nativeNotifyAvailability(JNIEnv *env, jclass cls, jstring unit, jboolean available, jstring type)
{
    char u[256], t[512];
    record("notifyAvailability %s %s %s", TEXT(unit, u), TEXT(type, t), available ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_aldelia_plugin_AbstractAdUnit_nativeNotifyPlayAdResult(JNIEnv *env, jclass cls, jstring unit, jstring type, jstring result, jstring extra)
{
    char u[256], t[512], r[64], e[1024];
    record("notifyPlayAdResult %s %s %s %s", TEXT(unit, u), TEXT(type, t), TEXT(result, r), TEXT(extra, e));
}

JNIEXPORT void JNICALL Java_com_aldelia_plugin_AbstractAdUnit_nativeNotifyRewardResult(JNIEnv *env, jclass cls, jstring unit, jstring type, jfloat amount, jboolean success)
{
    char u[256], t[512];
    record("notifyRewardResult %s %s %g %s", TEXT(unit, u), TEXT(type, t), amount, success ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_aldelia_jnibridge_NativeBridge_nativeEmit(JNIEnv *env, jclass cls, jstring name, jstring json)
{
    char n[256], j[2048];
    record("emit %s %s", TEXT(name, n), TEXT(json, j));
}

JNIEXPORT jstring JNICALL Java_com_aldelia_plugin_NativeRecord_drain(JNIEnv *env, jclass cls)
{
    jstring lines = (*env)->NewStringUTF(env, received);
    received_len = 0;
    received[0] = '\0';
    return lines;
}
