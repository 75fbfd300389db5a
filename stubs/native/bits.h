/* Part of the native stand-ins (see h264dec.c, ffmpeg.c): a bit and Exp-Golomb reader over the bytes of a NAL unit
 * after its header, for reading a sequence parameter set. */
struct bits {
	const unsigned char *p;
	int len, pos;
};

static int bit(struct bits *b) {
	int v;
	if (b->pos >= b->len * 8)
		return 0;
	v = (b->p[b->pos >> 3] >> (7 - (b->pos & 7))) & 1;
	b->pos++;
	return v;
}

static unsigned bitsn(struct bits *b, int n) {
	unsigned v = 0;
	while (n-- > 0)
		v = (v << 1) | bit(b);
	return v;
}

static unsigned ue(struct bits *b) {
	int zeros = 0;
	while (bit(b) == 0 && zeros < 31)
		zeros++;
	return ((1u << zeros) - 1) + bitsn(b, zeros);
}
