/* Stand-in of the game's native library: the three callbacks that GooglePayActive declares, each
 * printing one line with its name (and argument). */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_engine_GooglePayActive_nativeFBFetchSuccess(JNIEnv *env, jclass cls)
{
	printf("nativeFBFetchSuccess\n");
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_engine_GooglePayActive_nativeFBShareSuccess(JNIEnv *env, jclass cls)
{
	printf("nativeFBShareSuccess\n");
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_engine_GooglePayActive_nativeFBInviteSuccess(JNIEnv *env, jclass cls, jint completeType)
{
	printf("nativeFBInviteSuccess %d\n", (int) completeType);
	fflush(stdout);
}
