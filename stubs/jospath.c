/*
 * Stand-in for the Windows library jospath: instead of the Windows registry, it keeps the system (type 0)
 * and user (type 1) PATH values in memory for the life of the process.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static char *values[2];

JNIEXPORT jstring JNICALL Java_com__11c_chassis_os_path_WindowsPathService_query0(JNIEnv *env, jclass cls, jint type)
{
    return values[type] == NULL ? NULL : (*env)->NewStringUTF(env, values[type]);
}

JNIEXPORT void JNICALL Java_com__11c_chassis_os_path_WindowsPathService_set0(JNIEnv *env, jclass cls, jstring value,
    jint type)
{
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    free(values[type]);
    values[type] = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

JNIEXPORT void JNICALL Java_com__11c_chassis_os_path_WindowsPathService_notifyOfEnvChange0(JNIEnv *env, jclass cls,
    jint timeoutMillis)
{
}
