/*
 * Stand-in for deployinstaller.dll, the Win32 natives of com.obnero.deploy.cam.install.Win32Info
 * (start menu and desktop folders, .lnk shortcuts, registry values) used by NativeInstall.
 * Everything is kept as plain files below a root directory named by the system property
 * deploy.win32.root, else by the environment variable DEPLOY_WIN32_ROOT, else ".":
 *   <root>/Start Menu and <root>/Desktop   the folders getStartMenuLocation/getDesktopLocation give;
 *   a shortcut                             a text file at the .lnk path holding its target, working
 *                                          directory, description, icon and icon index, a line each;
 *   <root>/registry.txt                    one registry value a line:
 *                                          HKEY_NAME<TAB>sub key<TAB>value name<TAB>value
 * The Maven build makes target/native/libdeployinstaller.so.  NativeInstall loads it with
 * System.load(<cam.home>/lib/deployinstaller.dll) when os.name starts with "win", so copy it there
 * under that name.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

/* The HKEY_* levels of NativeInstall, 1 to 7. */
static const char *HKEYS[] = { NULL, "HKEY_CLASSES_ROOT", "HKEY_CURRENT_USER", "HKEY_LOCAL_MACHINE",
        "HKEY_USERS", "HKEY_CURRENT_CONFIG", "HKEY_DYN_DATA", "HKEY_PERFORMANCE_DATA" };

/* <root>/<name> in buf. */
static char *path(JNIEnv *env, const char *name, char *buf, size_t size)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get,
                                                             (*env)->NewStringUTF(env, "deploy.win32.root"));
    const char *root = getenv("DEPLOY_WIN32_ROOT");
    if (value != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, value, NULL);
        snprintf(buf, size, "%s/%s", s, name);
        (*env)->ReleaseStringUTFChars(env, value, s);
    } else {
        snprintf(buf, size, "%s/%s", root ? root : ".", name);
    }
    return buf;
}

/* A Java string as a new C string ("" for null). */
static char *text(JNIEnv *env, jstring s)
{
    const char *chars;
    char *copy;
    if (s == NULL)
        return strdup("");
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static jstring folder(JNIEnv *env, const char *name)
{
    char buf[4096];
    mkdir(path(env, name, buf, sizeof buf), 0755);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jstring JNICALL
Java_com_obnero_deploy_cam_install_Win32Info_getStartMenuLocation(JNIEnv *env, jobject self)
{
    return folder(env, "Start Menu");
}

JNIEXPORT jstring JNICALL
Java_com_obnero_deploy_cam_install_Win32Info_getDesktopLocation(JNIEnv *env, jobject self)
{
    return folder(env, "Desktop");
}

/* Called by NativeInstall as (target, working dir, .lnk file, description, icon, icon index). */
JNIEXPORT jint JNICALL
Java_com_obnero_deploy_cam_install_Win32Info_createShortcut(JNIEnv *env, jobject self,
        jstring jtarget, jstring jdir, jstring jlink, jstring jdescription, jstring jicon, jint index)
{
    char *target = text(env, jtarget), *dir = text(env, jdir), *link = text(env, jlink);
    char *description = text(env, jdescription), *icon = text(env, jicon);
    FILE *out = fopen(link, "w");
    int result = -1;
    if (out != NULL) {
        fprintf(out, "%s\n%s\n%s\n%s\n%d\n", target, dir, description, icon, (int) index);
        result = fclose(out) == 0 ? 0 : -1;
    }
    free(target); free(dir); free(link); free(description); free(icon);
    return result;
}

/*
 * Rewrites registry.txt without the lines starting with prefix (with sub_keys, also the lines of
 * the keys below it), then adds the line added (if not NULL).
 */
static int rewrite(JNIEnv *env, const char *prefix, int sub_keys, const char *added)
{
    char file[4096], temp[4200], line[8192];
    size_t n = strlen(prefix);
    FILE *in, *out;
    path(env, "registry.txt", file, sizeof file);
    snprintf(temp, sizeof temp, "%s.new", file);
    out = fopen(temp, "w");
    if (out == NULL)
        return -1;
    in = fopen(file, "r");
    while (in != NULL && fgets(line, sizeof line, in) != NULL) {
        if (strncmp(line, prefix, n) == 0
                && (!sub_keys || line[n] == '\t' || line[n] == '\\'))
            continue;
        fputs(line, out);
    }
    if (in != NULL)
        fclose(in);
    if (added != NULL)
        fprintf(out, "%s\n", added);
    if (fclose(out) != 0)
        return -1;
    return rename(temp, file) == 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL
Java_com_obnero_deploy_cam_install_Win32Info_setRegistryEntry(JNIEnv *env, jobject self,
        jint level, jstring jkey, jstring jname, jstring jvalue)
{
    char *key, *name, *value, *prefix, *line;
    int result;
    if (level < 1 || level > 7)
        return -1;
    key = text(env, jkey); name = text(env, jname); value = text(env, jvalue);
    prefix = malloc(strlen(HKEYS[level]) + strlen(key) + strlen(name) + 4);
    sprintf(prefix, "%s\t%s\t%s\t", HKEYS[level], key, name);
    line = malloc(strlen(prefix) + strlen(value) + 1);
    sprintf(line, "%s%s", prefix, value);
    result = rewrite(env, prefix, 0, line);
    free(key); free(name); free(value); free(prefix); free(line);
    return result;
}

/* Removes one value, or (recursive) the key sub_key\value_name with all its values and sub keys. */
JNIEXPORT jint JNICALL
Java_com_obnero_deploy_cam_install_Win32Info_deleteRegistryEntry(JNIEnv *env, jobject self,
        jint level, jstring jkey, jstring jname, jboolean recursive)
{
    char *key, *name, *prefix;
    size_t k;
    int result;
    if (level < 1 || level > 7)
        return -1;
    key = text(env, jkey); name = text(env, jname);
    k = strlen(key);
    prefix = malloc(strlen(HKEYS[level]) + k + strlen(name) + 4);
    if (recursive)
        sprintf(prefix, "%s\t%s%s%s", HKEYS[level], key,
                (k > 0 && key[k - 1] != '\\') ? "\\" : "", name);
    else
        sprintf(prefix, "%s\t%s\t%s\t", HKEYS[level], key, name);
    result = rewrite(env, prefix, recursive, NULL);
    free(key); free(name); free(prefix);
    return result;
}
