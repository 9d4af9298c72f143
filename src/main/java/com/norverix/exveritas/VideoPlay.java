/*
 * Video player screen: it sets the layout, gives the video view a media controller for play and
 * seek, loads the file named by the "path" extra and starts playback immediately.
 */
package com.norverix.exveritas;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video file given by the "path" extra.
 */
public class VideoPlay extends iexmenu {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		VideoView video = (VideoView) findViewById(R.id.video_view);
		video.setMediaController(new MediaController(this));
		video.setVideoPath(getIntent().getStringExtra("path"));
		video.start();
	}
}
