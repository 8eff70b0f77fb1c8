/*
 * Stand-in for the p7zip module's native library (libp7zip.so, P7ZipJNIHelper), which isn't served.
 * It runs the command lines P7ZipJNIHelper builds (e.g. "7z x '<archive>' '-o<dir>' -aoa") with the
 * system's 7-Zip program (Debian's p7zip-full / 7zip) and returns its exit code, which uses the
 * same codes as ExitCode. Arguments are split at spaces; single quotes group one argument.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <fcntl.h>
#include <sys/wait.h>

extern char **environ;

#define EXIT_FATAL 2
#define EXIT_CMD_ERROR 7
#define EXIT_NOT_SUPPORT 255

/* Splits line into args (in place); returns their count, or -1 for an unclosed quote. */
static int split(char *line, char **args, int max) {
    int count = 0;
    char *p = line;
    while (*p) {
        while (*p == ' ' || *p == '\t') {
            p++;
        }
        if (!*p) {
            break;
        }
        if (count == max - 1) {
            return -1;
        }
        char *out = p;
        args[count++] = p;
        int quoted = 0;
        while (*p && (quoted || (*p != ' ' && *p != '\t'))) {
            if (*p == '\'') {
                quoted = !quoted;
                p++;
                continue;
            }
            *out++ = *p++;
        }
        if (quoted) {
            return -1;
        }
        if (*p) {
            p++;
        }
        *out = '\0';
    }
    args[count] = NULL;
    return count;
}

static int run(char **args) {
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 1, "/dev/null", O_WRONLY, 0);
    posix_spawn_file_actions_addopen(&actions, 2, "/dev/null", O_WRONLY, 0);
    pid_t pid;
    int rc = posix_spawnp(&pid, args[0], &actions, NULL, args, environ);
    posix_spawn_file_actions_destroy(&actions);
    if (rc != 0) {
        return EXIT_NOT_SUPPORT;
    }
    int status;
    if (waitpid(pid, &status, 0) < 0 || !WIFEXITED(status)) {
        return EXIT_FATAL;
    }
    return WEXITSTATUS(status);
}

JNIEXPORT jint JNICALL Java_com_renmera_p7zip_P7ZipJNIHelper_executeCommand(JNIEnv *env, jobject self, jstring command) {
    if (!command) {
        return EXIT_CMD_ERROR;
    }
    const char *chars = (*env)->GetStringUTFChars(env, command, NULL);
    char *line = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, command, chars);
    char *args[64];
    int count = line ? split(line, args, 64) : -1;
    int rc;
    if (count < 1 || strcmp(args[0], "7z") != 0) {
        rc = EXIT_CMD_ERROR;
    } else {
        rc = run(args);
    }
    free(line);
    return rc;
}

JNIEXPORT jstring JNICALL Java_com_renmera_p7zip_P7ZipJNIHelper_get7zVersionInfo(JNIEnv *env, jobject self) {
    char line[256] = "";
    FILE *out = popen("7z 2>/dev/null", "r");
    if (out) {
        while (fgets(line, sizeof(line), out)) {
            if (strstr(line, "7-Zip")) {
                break;
            }
            line[0] = '\0';
        }
        pclose(out);
    }
    line[strcspn(line, "\r\n")] = '\0';
    return (*env)->NewStringUTF(env, line);
}
