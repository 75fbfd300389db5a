#!/bin/sh
# Builds the native stand-ins (see each .c file) into the directory given as $1, with the JNI headers of the JDK
# at $2 (its java.home). Run by the Maven build; the libraries are found through java.library.path.
set -e
out="$1"
jdk="$2"
[ -d "$jdk/include" ] || jdk="$(dirname "$jdk")"
src="$(cd "$(dirname "$0")" && pwd)"
cc="${CC:-gcc}"
flags="-shared -fPIC -O2 -Wall -I$jdk/include -I$jdk/include/linux"
mkdir -p "$out"
for i in 1 2 3 4 5 6 7 8 9; do
	$cc $flags -DCLS=Decoder$i -o "$out/libH264Android$i.so" "$src/h264dec.c"
done
$cc $flags -DCLS=DecoderReplay -o "$out/libH264Replay.so" "$src/h264dec.c"
$cc $flags -o "$out/libAmrDecoder.so" "$src/amrdec.c"
$cc $flags -Wl,-soname,libffmpeg.so -o "$out/libffmpeg.so" "$src/ffmpeg.c" -lpthread
$cc $flags -o "$out/libRMNetSDK.so" "$src/rmnetsdk.c" -L"$out" -lffmpeg -Wl,-rpath,'$ORIGIN' -lpthread
