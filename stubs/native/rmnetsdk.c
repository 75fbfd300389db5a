/*
 * Stand-in for RMNetSDK, the RUIMING (dvrMakerCode "4") network SDK behind com.symetia.net.DvrNet. Only the CMS
 * functions the app uses do something: CMSLogin gives a handle for the device ("dns:<dvr number>") and the transfer
 * server it names, CMSRealPlay starts sending the channel's live stream to DvrNet.MyFrameCallbackFunc (ten frames a
 * second: a key frame with its sequence and picture parameter sets every ten frames, else a picture frame; the
 * frames are kept by the ffmpeg stand-in, whose number stands for the native address), and CMSLogout stops it. No
 * server is reached: the stream is made here. The device (LAN) functions report failure.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <unistd.h>

int stub_frame_put(const unsigned char *data, int len);

#define HANDLES 64

static struct session {
	int used, playing, channel;
	unsigned seed;
	jobject dvrnet;
	pthread_t thread;
} sessions[HANDLES];
static JavaVM *vm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
	vm = jvm;
	return JNI_VERSION_1_6;
}

/* SPS (baseline, 352x288), PPS and a slice whose bytes depend on the device and channel. */
static int make_frame(unsigned char *f, struct session *s, int n) {
	static const unsigned char sps[] = { 0, 0, 0, 1, 0x67, 0x42, 0xc0, 0x1e, 0xda, 0x05, 0x82, 0x59 };
	static const unsigned char pps[] = { 0, 0, 0, 1, 0x68, 0xce, 0x38, 0x80 };
	int len = 0;
	if (n % 10 == 0) {
		memcpy(f, sps, sizeof sps);
		len += sizeof sps;
		memcpy(f + len, pps, sizeof pps);
		len += sizeof pps;
	}
	f[len++] = 0;
	f[len++] = 0;
	f[len++] = 0;
	f[len++] = 1;
	f[len++] = n % 10 == 0 ? 0x65 : 0x41;
	f[len++] = 0x88;
	f[len++] = (unsigned char) (s->seed >> 8);
	f[len++] = (unsigned char) s->seed;
	f[len++] = (unsigned char) (0x40 + s->channel * 0x31);
	return len;
}

static void *stream(void *arg) {
	struct session *s = arg;
	JNIEnv *env;
	jmethodID cb;
	unsigned char f[64];
	int n = 0;
	(*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
	cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, s->dvrnet), "MyFrameCallbackFunc", "(IIIIIIJ)V");
	while (s->playing) {
		int len = make_frame(f, s, n);
		int id = stub_frame_put(f, len);
		(*env)->CallVoidMethod(env, s->dvrnet, cb, 0, n % 10 == 0 ? 1 : 2, 0, s->channel, id, len, (jlong) n * 100);
		if ((*env)->ExceptionCheck(env))
			(*env)->ExceptionClear(env);
		n++;
		usleep(100000);
	}
	(*env)->DeleteGlobalRef(env, s->dvrnet);
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

JNIEXPORT jint JNICALL Java_com_symetia_net_DvrNet_CMSLogin(JNIEnv *env, jobject self, jint type, jstring ip, jint port,
		jstring user, jstring pwd, jstring recvip, jint recvport) {
	const char *dev = (*env)->GetStringUTFChars(env, ip, NULL);
	unsigned seed = 5381;
	int h;
	const char *c;
	for (c = dev; *c; c++)
		seed = seed * 33 + (unsigned char) *c;
	(*env)->ReleaseStringUTFChars(env, ip, dev);
	pthread_mutex_lock(&lock);
	for (h = 1; h < HANDLES && sessions[h].used; h++)
		;
	if (h < HANDLES) {
		memset(&sessions[h], 0, sizeof sessions[h]);
		sessions[h].used = 1;
		sessions[h].seed = seed;
	}
	pthread_mutex_unlock(&lock);
	return h < HANDLES ? h : 0;
}

JNIEXPORT jint JNICALL Java_com_symetia_net_DvrNet_CMSRealPlay(JNIEnv *env, jobject self, jint h, jint channel,
		jint streamType) {
	struct session *s;
	if (h <= 0 || h >= HANDLES || !sessions[h].used)
		return -1;
	s = &sessions[h];
	if (s->playing)
		return 0;
	s->channel = channel;
	s->dvrnet = (*env)->NewGlobalRef(env, self);
	s->playing = 1;
	if (pthread_create(&s->thread, NULL, stream, s) != 0) {
		s->playing = 0;
		(*env)->DeleteGlobalRef(env, s->dvrnet);
		return -1;
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_com_symetia_net_DvrNet_CMSLogout(JNIEnv *env, jobject self, jint h) {
	struct session *s;
	if (h <= 0 || h >= HANDLES || !sessions[h].used)
		return -1;
	s = &sessions[h];
	if (s->playing) {
		s->playing = 0;
		pthread_join(s->thread, NULL);
	}
	s->used = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_symetia_net_DvrNet_CMSPTZControl(JNIEnv *env, jobject self, jint h, jint ch, jint cmd) {
	return 0;
}

/* Device (LAN) functions: no device is reachable here. */
JNIEXPORT jint JNICALL Java_com_symetia_net_DvrNet_login(JNIEnv *env, jobject self, jstring dev, jint port, jstring user,
		jstring pwd, jstring mac) {
	return -1;
}
