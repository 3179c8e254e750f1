/*
 * Plays video with a MediaPlayer that draws onto a SurfaceView, and reports state changes and
 * progress to a MediaEventsListener. onViewCreated must run before any other method, because it
 * creates the player, the PlayerStatus and the timer. play stores the source, resets the player,
 * prepares it asynchronously and sets up the surface. The MediaPlayer callbacks then move
 * PlayerStatus through Preparing, Prepared, Playing, Pause, Seeking, Stop or Error. A Timer posts
 * a progress tick to the UI thread every 30 ms until dispose cancels it, and size changes resize
 * the surface with margins.
 */
package com.lantalio.hy.plugin.video.player;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.lantalio.hy.base.R;
import com.lantalio.hy.plugin.video.CustomControlBase;
import com.lantalio.hy.plugin.video.MediaEventsListener;
import com.lantalio.hy.plugin.video.MediaMeta;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class LpVideoPlayer extends CustomControlBase implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

	private SurfaceView display;
	private MediaEventsListener eventsHandler;
	private MediaPlayer player;
	private Timer timeWatcher;
	private PlayerStatus playerStatus;
	/**
	 * Set by pause(clickPause), so it is true only for a pause requested with true. surfaceCreated
	 * resumes playback on its own only when this is false.
	 */
	private boolean isPausedManual;
	private PlaySource playSource;

	public PlayerStatus getPlayerStatus() {
		return playerStatus;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.pub_hy_control_videoplayer;
	}

	@Override
	protected void onViewCreated(View view) {
		super.onViewCreated(view);
		timeWatcher = new Timer("media_mc_time_wather");
		// The default Holder listener stays in use until addMediaEventsListener replaces it.
		// PlayerStatus gets the same listener, so state changes reach it.
		eventsHandler = new MediaEventsListener.Holder();
		playerStatus = new PlayerStatus(eventsHandler);

		display = (SurfaceView) findViewById(R.id.pub_hy_display);
		player = new MediaPlayer();
		player.setScreenOnWhilePlaying(true);
		player.setOnBufferingUpdateListener(this);
		player.setOnVideoSizeChangedListener(this);
		player.setOnCompletionListener(this);
		player.setOnPreparedListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnErrorListener(this);

		// Runs at once and then every 30 ms on the timer thread. Each tick is posted through
		// runOnUiThread, so the context must be an Activity for the cast to succeed.
		timeWatcher.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				((Activity) getContext()).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onUpdateProgressTicked();
					}
				});
			}
		}, 0, 30);
	}

	public void play(PlaySource playSource) throws IOException {
		this.playSource = playSource;
		// MediaPlayer takes a data source only after a reset. The reset also clears the
		// manual-pause flag and the saved resume position.
		reset();
		player.setDataSource(this.playSource.uri);
		playerStatus.setState(PlayerStatus.State.Preparing);
		player.setLooping(this.playSource.looping);
		player.prepareAsync();
		SurfaceDisplay.setupSurface(display, this);
	}

	public void seekToPercent(float percent) {
		// With a duration of 200000 ms and a percent of 0.25, this seeks to 50000. The state stays
		// Seeking until onSeekComplete sets Playing or Pause.
		int timeToJump = (int) (player.getDuration() * percent);
		player.seekTo(timeToJump);
		playerStatus.setState(PlayerStatus.State.Seeking);
	}

	private void reset() {
		player.reset();
		playerStatus.setState(PlayerStatus.State.Unavailable);
		isPausedManual = false;
		resumePosition = 0;
	}

	public void pause() {
		pause(true);
	}

	public void resume() {
		player.start();
		playerStatus.setState(PlayerStatus.State.Playing);
	}

	public void replay() throws IOException {
		play(playSource);
		playerStatus.setState(PlayerStatus.State.Preparing);
	}

	public int getDuration() {
		return player.getDuration();
	}

	/**
	 * Does nothing unless the player is playing. The saved position lets surfaceCreated resume
	 * from the same spot when the surface is recreated.
	 */
	public void pause(boolean clickPause) {
		if (player.isPlaying()) {
			isPausedManual = clickPause;
			resumePosition = player.getCurrentPosition();
			player.pause();
			playerStatus.setState(PlayerStatus.State.Pause);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		eventsHandler.onBufferingUpdate(percent);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playerStatus.setState(PlayerStatus.State.Stop);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (what == -38) {// error -38 is swallowed without changing the state
			return true;
		}
		playerStatus.setState(PlayerStatus.State.Error);
		// Returning false makes MediaPlayer also call onCompletion, so the state passes from Error
		// to Stop.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Without autoPlay the state stays Prepared, and no MediaMeta is sent to the listener.
		playerStatus.setState(PlayerStatus.State.Prepared);
		if (playSource.autoPlay) {
			player.start();
			playerStatus.setState(PlayerStatus.State.Playing);
			MediaMeta mediaMeta = new MediaMeta();
			mediaMeta.setDuration(mp.getDuration());
			eventsHandler.onMediaMetaUpdate(mediaMeta);
			int initPosition = playSource.initPosition;
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		int position = player.getCurrentPosition();
		int duration = player.getDuration();

		// The progress fraction is position over duration: for example, 30000 of 120000 gives
		// 0.25.
		eventsHandler.onProgressChange(position * 1.0f / duration, position, duration);
		playerStatus.setState(player.isPlaying() ? PlayerStatus.State.Playing : PlayerStatus.State.Pause);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (width == 0 || height == 0) {
			return;
		}

		playSource.width = width;
		playSource.height = height;

		int screenW = getMeasuredWidth();
		int screenH = getMeasuredHeight();
		int scaleType = playSource.scaleType;
		// scale type 0 picks 2 when the aspect ratios are close, otherwise 1
		if (playSource.scaleType == 0) {
			// A 1280x720 video (1.78) in a 1080x600 view (1.8) differs by 0.02, which is below
			// 0.15, so scale type 2 is chosen.
			boolean xIsMaxDuration = Math.abs((float) width / height - (float) screenW / screenH) < 0.15;
			scaleType = xIsMaxDuration ? 2 : 1;
		}

		if (scaleType == 1) {
			// A video narrower than the view is fitted by height and gets side margins. A wider
			// one is fitted by width and gets top and bottom margins.
			boolean xIsMaxDuration = (float) width / height < (float) screenW / screenH;
			if (xIsMaxDuration) {
				fitableFillByHeight(width, height, screenW, screenH);
			} else {
				fitableFillByWidth(width, height, screenW, screenH);
			}
		} else if (scaleType == 2) {
			// This is the opposite choice to type 1: the wider side fills the view, so the margins
			// come out negative and the overflow is cropped.
			boolean yIsMaxDuration = (float) width / height > (float) screenW / screenH;

			if (yIsMaxDuration) {
				fitableFillByHeight(width, height, screenW, screenH);
			} else {
				fitableFillByWidth(width, height, screenW, screenH);
			}
		}
	}

	private void fitableFillByWidth(int width, int height, int screenW, int screenH) {
		// In a 1080x1920 view, a 1280x720 video gives 1080*720/1280 = 607 in integer division. The
		// margin is then (1920-607)/2 = 656 at both top and bottom.
		int marginY = (screenH - screenW * height / width) / 2;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, marginY, 0, marginY);
		display.setLayoutParams(lp);
		eventsHandler.onVideoSizeApply(width, height);
	}

	private void fitableFillByHeight(int sWidth, int sHeight, int sWWidth, int sWHeight) {
		// In a 1080x1080 view, a 1920x1080 video gives 1080*1920/1080 = 1920. The margin is
		// (1080-1920)/2 = -420 on each side, which crops the sides.
		int marginX = (sWWidth - sWHeight * sWidth / sHeight) / 2;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(marginX, 0, marginX, 0);
		display.setLayoutParams(lp);
		eventsHandler.onVideoSizeApply(sWidth, sHeight);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A surface recreated after an automatic pause, one made with pause(false), reattaches the
		// display, seeks to the saved position and restarts playback. After a manual pause it only
		// reattaches the display.
		if (playerStatus.getState() == PlayerStatus.State.Pause && !isPausedManual) {
			player.setDisplay(holder);
			player.seekTo(resumePosition);
			playerStatus.setState(PlayerStatus.State.Seeking);
			player.start();
			playerStatus.setState(PlayerStatus.State.Playing);
		} else {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private int resumePosition;

	/**
	 * The timer is cancelled before the player is released, so a later tick does not read the
	 * released player. Only onViewCreated creates a player, so one is not recreated after dispose.
	 */
	public void dispose() {
		timeWatcher.cancel();
		player.release();
		eventsHandler.onPlayerDisposed();
		playerStatus.setState(PlayerStatus.State.Unavailable);
	}

	/**
	 * Replaces the current listener instead of adding another one, and hands the new listener to
	 * PlayerStatus so state events follow it.
	 */
	public void addMediaEventsListener(MediaEventsListener handler) {
		this.eventsHandler = handler;
		playerStatus.alterEventsListener(eventsHandler);
	}

	private void onUpdateProgressTicked() {
		// When the state allows playback, this reports the current fraction, position and
		// duration. Otherwise it reports zeros, so listeners reset their progress display.
		if (getPlayerStatus().getState().couldPlay()) {
			int position = player.getCurrentPosition();
			int duration = player.getDuration();
			this.eventsHandler.onProgressChange(position * 1.0f / duration, position, duration);
		} else {
			this.eventsHandler.onProgressChange(0, 0, 0);
		}
	}

	public int getPosition() {
		return player.getCurrentPosition();
	}

	public LpVideoPlayer(Context context) {
		super(context);
	}

	public LpVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LpVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
