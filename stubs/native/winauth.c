/*
 * Stand-in for winauth.dll, the native half of
 * com.obnero.deploy.authentication.WindowsAuthentication (logon against a Windows domain).
 * Instead of asking a domain controller it reads a plain accounts file named by the system
 * property deploy.winauth.accounts, else by the environment variable DEPLOY_WINAUTH_ACCOUNTS.
 * One account a line:  DOMAIN\user:password  (domain and user compared without case, as
 * Windows does; the password exactly).  An empty domain is written  \user:password.
 * The Maven build makes target/native/libwinauth.so; WindowsAuthentication loads it with
 * System.loadLibrary("winauth") when os.name starts with "win", so run with
 * -Djava.library.path=target/native.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

/* The value of a system property, else of an environment variable; NULL if neither is set. */
static char *setting(JNIEnv *env, const char *property, const char *variable)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get,
                                                             (*env)->NewStringUTF(env, property));
    if (value != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, value, NULL);
        char *copy = strdup(s);
        (*env)->ReleaseStringUTFChars(env, value, s);
        return copy;
    }
    return getenv(variable) ? strdup(getenv(variable)) : NULL;
}

JNIEXPORT jboolean JNICALL
Java_com_obnero_deploy_authentication_WindowsAuthentication_isAuthentic(JNIEnv *env, jobject self,
        jstring juser, jstring jpassword, jstring jdomain)
{
    char *path = setting(env, "deploy.winauth.accounts", "DEPLOY_WINAUTH_ACCOUNTS");
    FILE *in = path ? fopen(path, "r") : NULL;
    const char *user = (*env)->GetStringUTFChars(env, juser, NULL);
    const char *password = (*env)->GetStringUTFChars(env, jpassword, NULL);
    const char *domain = (*env)->GetStringUTFChars(env, jdomain, NULL);
    char line[1024];
    jboolean found = JNI_FALSE;

    while (in != NULL && !found && fgets(line, sizeof line, in) != NULL) {
        char *slash = strchr(line, '\\');
        char *colon = slash ? strchr(slash, ':') : NULL;
        if (colon == NULL)
            continue;
        line[strcspn(line, "\r\n")] = '\0';
        *slash = '\0';
        *colon = '\0';
        found = strcasecmp(line, domain) == 0 && strcasecmp(slash + 1, user) == 0
                && strcmp(colon + 1, password) == 0;
    }
    if (in != NULL)
        fclose(in);
    free(path);
    (*env)->ReleaseStringUTFChars(env, juser, user);
    (*env)->ReleaseStringUTFChars(env, jpassword, password);
    (*env)->ReleaseStringUTFChars(env, jdomain, domain);
    return found;
}
