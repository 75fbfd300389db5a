/*
 * Stand-in for the AMR decoder library AmrDecoder (class com.android.gossMobile3GCtrl.Audio.AmrInterface). It decodes
 * nothing: each AMR frame yields one 20 ms frame of 8 kHz 16-bit mono PCM silence.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_android_gossMobile3GCtrl_Audio_AmrInterface_initamr(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_com_android_gossMobile3GCtrl_Audio_AmrInterface_exitamr(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_com_android_gossMobile3GCtrl_Audio_AmrInterface_Decodeamr(JNIEnv *env, jclass cls,
		jbyteArray in, jbyteArray out) {
	jint n = (*env)->GetArrayLength(env, out);
	jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
	jint i;
	for (i = 0; i < n; i++)
		dst[i] = 0;
	(*env)->ReleaseByteArrayElements(env, out, dst, 0);
}
