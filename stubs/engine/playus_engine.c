/*
 * Stand-in for the native engine (libplayus_engine.so): it implements EngineBridge's natives by
 * appending one line per call, the method's name and its arguments, to the file named by the
 * environment variable ENGINE_LOG, or to standard output when it is unset. Tests and the start
 * read that log; it renders nothing and runs no game.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <fcntl.h>
#include <unistd.h>

static void logLine(const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	int len = vsnprintf(NULL, 0, fmt, ap);
	va_end(ap);
	char *line = malloc(len + 2);
	if (line == NULL)
		return;
	va_start(ap, fmt);
	vsnprintf(line, len + 1, fmt, ap);
	va_end(ap);
	line[len] = '\n';
	const char *path = getenv("ENGINE_LOG");
	int fd = (path != NULL && path[0] != '\0') ? open(path, O_WRONLY | O_CREAT | O_APPEND, 0644) : STDOUT_FILENO;
	if (fd >= 0) {
		/* one write per line, so lines from the UI and GL threads don't mix */
		ssize_t written = write(fd, line, len + 1);
		(void)written;
		if (fd != STDOUT_FILENO)
			close(fd);
	}
	free(line);
}

static void logString(JNIEnv *env, const char *name, jstring value)
{
	const char *text = value != NULL ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
	logLine("%s %s", name, text != NULL ? text : "null");
	if (text != NULL)
		(*env)->ReleaseStringUTFChars(env, value, text);
}

#define BRIDGE(name) JNIEXPORT void JNICALL Java_com_engine_platformsystemaos_EngineBridge_##name

BRIDGE(OnInitSystem)(JNIEnv *env, jclass cls, jstring apkPath, jstring packageName)
{
	const char *apk = apkPath != NULL ? (*env)->GetStringUTFChars(env, apkPath, NULL) : NULL;
	const char *pkg = packageName != NULL ? (*env)->GetStringUTFChars(env, packageName, NULL) : NULL;
	logLine("OnInitSystem %s %s", apk != NULL ? apk : "null", pkg != NULL ? pkg : "null");
	if (apk != NULL)
		(*env)->ReleaseStringUTFChars(env, apkPath, apk);
	if (pkg != NULL)
		(*env)->ReleaseStringUTFChars(env, packageName, pkg);
}

BRIDGE(OnStart)(JNIEnv *env, jclass cls) { logLine("OnStart"); }
BRIDGE(OnResume)(JNIEnv *env, jclass cls) { logLine("OnResume"); }
BRIDGE(OnPause)(JNIEnv *env, jclass cls) { logLine("OnPause"); }
BRIDGE(OnStop)(JNIEnv *env, jclass cls) { logLine("OnStop"); }
BRIDGE(OnBack)(JNIEnv *env, jclass cls) { logLine("OnBack"); }
BRIDGE(OnAppPause)(JNIEnv *env, jclass cls) { logLine("OnAppPause"); }
BRIDGE(SendEvent)(JNIEnv *env, jclass cls, jstring json) { logString(env, "SendEvent", json); }

BRIDGE(OnSurfaceCreated)(JNIEnv *env, jclass cls) { logLine("OnSurfaceCreated"); }
BRIDGE(OnSurfaceChanged)(JNIEnv *env, jclass cls, jint width, jint height)
{
	logLine("OnSurfaceChanged %d %d", (int)width, (int)height);
}
BRIDGE(OnDrawFrame)(JNIEnv *env, jclass cls) { logLine("OnDrawFrame"); }
BRIDGE(OnTouch)(JNIEnv *env, jclass cls, jint action, jint pointerId, jfloat x, jfloat y)
{
	logLine("OnTouch %d %d %.1f %.1f", (int)action, (int)pointerId, (double)x, (double)y);
}
