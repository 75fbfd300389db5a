/*
 * Stand-in for the device H.264 decoders H264Android1..9 (classes com.android.gossMobile3GCtrl.coder.Decoder1..9)
 * and H264Replay (DecoderReplay). Built once per library with -DCLS=<class name>, so each library keeps its own
 * state, as each real decoder did. It decodes nothing: a sequence parameter set (NAL type 7) gives the stream's
 * size, and every picture slice (NAL types 1 and 5) yields a solid RGB565 frame of that size whose colour is taken
 * from the slice's bytes. Parameter sets and other units yield no picture (0).
 */
#include <jni.h>
#include "bits.h"

#define FN2(c, m) Java_com_android_gossMobile3GCtrl_coder_##c##_##m
#define FN(c, m) FN2(c, m)

static int width, height;

/* Reads the picture size from a baseline/main sequence parameter set (the bytes after its header). */
static void parse_sps(const unsigned char *p, int len) {
	struct bits b = { p, len, 0 };
	unsigned profile, poc, w, h, frame_mbs_only;
	profile = bitsn(&b, 8);
	bitsn(&b, 16); /* constraint flags, level */
	ue(&b); /* seq_parameter_set_id */
	if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44 || profile == 83
			|| profile == 86 || profile == 118 || profile == 128)
		return; /* high profiles: keep the size we have */
	ue(&b); /* log2_max_frame_num_minus4 */
	poc = ue(&b);
	if (poc == 0)
		ue(&b);
	else if (poc == 1)
		return;
	ue(&b); /* max_num_ref_frames */
	bit(&b); /* gaps_in_frame_num_value_allowed_flag */
	w = (ue(&b) + 1) * 16;
	h = (ue(&b) + 1) * 16;
	frame_mbs_only = bit(&b);
	if (!frame_mbs_only)
		h *= 2;
	if (w > 0 && h > 0 && w <= 4096 && h <= 4096) {
		width = (int) w;
		height = (int) h;
	}
}

JNIEXPORT jint JNICALL FN(CLS, InitDecoder)(JNIEnv *env, jobject self, jint w, jint h) {
	width = w;
	height = h;
	return 1;
}

JNIEXPORT jint JNICALL FN(CLS, UninitDecoder)(JNIEnv *env, jobject self) {
	return 1;
}

/* in: one NAL unit after its 4-byte start code 00 00 00 01; out: RGB565 pixels. */
JNIEXPORT jint JNICALL FN(CLS, DecoderNal)(JNIEnv *env, jobject self, jbyteArray in, jint insize, jbyteArray out) {
	jint inlen = (*env)->GetArrayLength(env, in);
	jint outlen = (*env)->GetArrayLength(env, out);
	jbyte *src, *dst;
	int type, i, n, start = 4;
	unsigned hash = 2166136261u;
	unsigned short colour;
	if (insize > inlen)
		insize = inlen;
	if (insize <= start)
		return 0;
	src = (*env)->GetByteArrayElements(env, in, NULL);
	type = src[start] & 0x1f;
	if (type == 7)
		parse_sps((const unsigned char *) src + start + 1, insize - start - 1);
	if (type != 1 && type != 5) {
		(*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
		return 0;
	}
	for (i = start + 1; i < insize; i++)
		hash = (hash ^ (unsigned char) src[i]) * 16777619u;
	(*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
	colour = (unsigned short) (((hash >> 3) & 0x1f) << 11 | ((hash >> 10) & 0x3f) << 5 | ((hash >> 18) & 0x1f));
	n = width * height;
	if (n * 2 > outlen)
		n = outlen / 2;
	dst = (*env)->GetByteArrayElements(env, out, NULL);
	for (i = 0; i < n; i++) {
		/* little-endian RGB565, as Bitmap.copyPixelsFromBuffer reads it */
		dst[2 * i] = (jbyte) (colour & 0xff);
		dst[2 * i + 1] = (jbyte) (colour >> 8);
	}
	(*env)->ReleaseByteArrayElements(env, out, dst, 0);
	return n > 0 ? 1 : 0;
}
