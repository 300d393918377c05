/*
 * Stand-in for lib/launcher.exe, the Windows entry-point launcher that NativeInstall copies to
 * <cam.home>/<bundle>/<entry>.exe and update.exe, and that LauncherUpdater refreshes after a CAM
 * update.  Like the Unix scripts made from UnixTemplate.sh it starts the CAM for its bundle:
 * from its own path <cam.home>/<bundle>/<entry>.exe it runs
 *   java -classpath "<cam.home>/lib/<every jar>" -Dcam.home=<cam.home> com.obnero.deploy.cam.CAMMain
 *        --DeployCamGui --DeployCamRun <bundle>/<entry> [arguments]
 * (update.exe: --DeployCamGui --DeployCamUpdate <bundle>), with java from $JAVA_HOME/bin,
 * else from the PATH.  The Maven build makes target/native/launcher.exe.
 */
#include <libgen.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

int main(int argc, char **argv)
{
    char self[4096], entry_dir[4096], java[4096], classpath[4200], home_prop[4200], target[4200];
    char *entry, *bundle, *home, *dot, *args[argc + 9];
    ssize_t n = readlink("/proc/self/exe", self, sizeof self - 1);
    int i = 0, j;

    if (n <= 0)
        return 1;
    self[n] = '\0';
    strcpy(entry_dir, self);
    entry = basename(self);
    if ((dot = strrchr(entry, '.')) != NULL)
        *dot = '\0';
    bundle = dirname(entry_dir);              /* <cam.home>/<bundle> */
    home = strdup(bundle);
    home = dirname(home);                     /* <cam.home> */
    bundle = basename(bundle);

    snprintf(java, sizeof java, "%s/bin/java", getenv("JAVA_HOME") ? getenv("JAVA_HOME") : "");
    snprintf(classpath, sizeof classpath, "%s/lib/*", home);
    snprintf(home_prop, sizeof home_prop, "-Dcam.home=%s", home);
    args[i++] = getenv("JAVA_HOME") ? java : "java";
    args[i++] = "-classpath";
    args[i++] = classpath;
    args[i++] = home_prop;
    args[i++] = "com.obnero.deploy.cam.CAMMain";
    args[i++] = "--DeployCamGui";
    if (strcmp(entry, "update") == 0) {
        args[i++] = "--DeployCamUpdate";
        snprintf(target, sizeof target, "%s", bundle);
    } else {
        args[i++] = "--DeployCamRun";
        snprintf(target, sizeof target, "%s/%s", bundle, entry);
    }
    args[i++] = target;
    for (j = 1; j < argc; j++)
        args[i++] = argv[j];
    args[i] = NULL;
    execvp(args[0], args);
    perror(args[0]);
    return 1;
}
