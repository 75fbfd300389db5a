/*
 * Stand-in for the ffmpeg library of the RUIMING (dvrMakerCode "4") player: the decoder behind
 * com.symetia.avstream.AVStream. It decodes nothing: a frame is found by the number the RMNetSDK stand-in gave it (its
 * "address"); a sequence parameter set in it gives the stream's size, and a frame with a picture slice yields a solid
 * RGB565 picture of that size whose colour is taken from the slice's bytes. It also keeps the frames RMNetSDK hands
 * over (stub_frame_put), since the real SDK passes native addresses that live in this process.
 */
#include <jni.h>
#include "bits.h"
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define SLOTS 64

static struct {
	unsigned char *data;
	int len;
} frames[SLOTS];
static int next_frame;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* Keeps a copy of a frame and returns its number (1..SLOTS), valid until SLOTS later frames have come. */
int stub_frame_put(const unsigned char *data, int len) {
	int id;
	pthread_mutex_lock(&lock);
	id = next_frame;
	next_frame = (next_frame + 1) % SLOTS;
	free(frames[id].data);
	frames[id].data = malloc(len);
	memcpy(frames[id].data, data, len);
	frames[id].len = len;
	pthread_mutex_unlock(&lock);
	return id + 1;
}

struct decoder {
	int width, height;
};

/* Picture size from a baseline sequence parameter set (bytes after its header). */
static void parse_sps(struct decoder *d, const unsigned char *p, int len) {
	struct bits b = { p, len, 0 };
	unsigned w, h;
	if (bitsn(&b, 8) != 66)
		return;
	bitsn(&b, 16);
	ue(&b);
	ue(&b);
	if (ue(&b) != 2)
		return;
	ue(&b);
	bit(&b);
	w = (ue(&b) + 1) * 16;
	h = (ue(&b) + 1) * 16;
	if (!bit(&b))
		h *= 2;
	if (w <= 4096 && h <= 4096) {
		d->width = (int) w;
		d->height = (int) h;
	}
}

/* Decoders by handle; a Java int cannot hold a pointer. Handle 0 means none. */
static struct decoder *decoders[256];

JNIEXPORT jint JNICALL Java_com_symetia_avstream_AVStream_InitDecoder(JNIEnv *env, jobject self, jint channel) {
	int k;
	pthread_mutex_lock(&lock);
	for (k = 1; k < 256; k++) {
		if (decoders[k] == NULL) {
			decoders[k] = calloc(1, sizeof(struct decoder));
			decoders[k]->width = 352;
			decoders[k]->height = 288;
			break;
		}
	}
	pthread_mutex_unlock(&lock);
	return k < 256 ? k : 0;
}

JNIEXPORT jint JNICALL Java_com_symetia_avstream_AVStream_UninitDecoder(JNIEnv *env, jobject self, jint h) {
	pthread_mutex_lock(&lock);
	if (h > 0 && h < 256) {
		free(decoders[h]);
		decoders[h] = NULL;
	}
	pthread_mutex_unlock(&lock);
	return 0;
}

/* Decodes frame number pBuffer (from stub_frame_put): RGB565 into out, width and height into size. */
JNIEXPORT jint JNICALL Java_com_symetia_avstream_AVStream_DecodeFrame(JNIEnv *env, jobject self, jint h, jint pBuffer,
		jint nLen, jbyteArray out, jintArray size) {
	struct decoder *d;
	unsigned char *data;
	int len, i, n, picture = 0, outlen;
	unsigned hash = 2166136261u;
	unsigned short colour;
	jbyte *dst;
	jint wh[2];
	pthread_mutex_lock(&lock);
	d = h > 0 && h < 256 ? decoders[h] : NULL;
	if (d == NULL || pBuffer < 1 || pBuffer > SLOTS || frames[pBuffer - 1].data == NULL) {
		pthread_mutex_unlock(&lock);
		return 0;
	}
	len = frames[pBuffer - 1].len < nLen ? frames[pBuffer - 1].len : nLen;
	data = malloc(len);
	memcpy(data, frames[pBuffer - 1].data, len);
	pthread_mutex_unlock(&lock);
	/* walk the units after each 00 00 00 01 */
	for (i = 0; i + 4 < len; i++) {
		if (data[i] == 0 && data[i + 1] == 0 && data[i + 2] == 0 && data[i + 3] == 1) {
			int type = data[i + 4] & 0x1f, j, end = len;
			for (j = i + 4; j + 3 < len; j++) {
				if (data[j] == 0 && data[j + 1] == 0 && data[j + 2] == 0 && data[j + 3] == 1) {
					end = j;
					break;
				}
			}
			if (type == 7)
				parse_sps(d, data + i + 5, end - i - 5);
			if (type == 1 || type == 5) {
				for (j = i + 5; j < end; j++)
					hash = (hash ^ data[j]) * 16777619u;
				picture = 1;
			}
		}
	}
	free(data);
	if (!picture)
		return 0;
	colour = (unsigned short) (((hash >> 3) & 0x1f) << 11 | ((hash >> 10) & 0x3f) << 5 | ((hash >> 18) & 0x1f));
	outlen = (*env)->GetArrayLength(env, out);
	n = d->width * d->height;
	if (n * 2 > outlen)
		return 0;
	dst = (*env)->GetByteArrayElements(env, out, NULL);
	for (i = 0; i < n; i++) {
		dst[2 * i] = (jbyte) (colour & 0xff);
		dst[2 * i + 1] = (jbyte) (colour >> 8);
	}
	(*env)->ReleaseByteArrayElements(env, out, dst, 0);
	wh[0] = d->width;
	wh[1] = d->height;
	(*env)->SetIntArrayRegion(env, size, 0, 2, wh);
	return 1;
}
