/*
 * Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player): the player type and the
 * two listener interfaces that the stand-in widget.VideoView reports to.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}
}
