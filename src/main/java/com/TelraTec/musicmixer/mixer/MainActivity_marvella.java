/*
 * A two-deck DJ mixer screen: each deck is a MediaPlayer loaded by dragging a playlist row onto
 * the left or right layer, with its own volume, progress, three-band equalizer and waveform view,
 * while twelve pad players and two scratch players play fixed assets under music/ on tap. onCreate
 * builds the players and wires every control; the drop listeners hand a path to playLeftTrack or
 * playRightTrack, which read assets under sample/ when the stored playlist is empty and a URI
 * otherwise. Progress runnables repost themselves each second while a deck plays. onResume
 * rebuilds the playlist list, a microphone recorder writes timestamped files, and releasePlayers
 * plus onDestroy free the media objects.
 */
package com.TelraTec.musicmixer.mixer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.TelraTec.musicmixer.R;
import com.TelraTec.musicmixer.helpers.AppInitializer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/***************************************************************************
 *	The main class for the app.
 *  
 *	Contains the layout logic, media playback and all other hardware control logic.
 *
 ***************************************************************************/
 public class MainActivity_marvella  extends Activity implements OnClickListener {
	 public static int stateFlag=0;
	 /**
	  * Set in onCreate to the window's decor root view; being static, it can be reached without a
	  * reference to this activity.
	  */
	 public static View rootView;
	 

	
	
	//layout elements
	private LinearLayout leftWaveHolder;
	private LinearLayout rightWaveHolder;
	/**
	 * Created only inside setupLeftVisualizer and setupRightVisualizer, so both stay null until
	 * the audio recording permission is granted and the visualizers are built.
	 */
	private WaveformView leftWaveView;
	private WaveformView rightWaveView;
	ImageView leftPad1Button;
	ImageView leftPad2Button;
	ImageView leftPad3Button;
	ImageView leftPad4Button;
	ImageView leftPad5Button;
	ImageView leftPad6Button;
	ImageView rightPad1Button;
	ImageView rightPad2Button;
	ImageView rightPad3Button;
	ImageView rightPad4Button;
	ImageView rightPad5Button;
	ImageView rightPad6Button;
	ImageView addButton;
	ImageView menuButton;
	ImageView leftPlayButton;
	ImageView rightPlayButton;
	ListView playlistView;
	ImageView leftDisc;
	ImageView rightDisc;
	TextView leftTitle;
	TextView rightTitle;
	/**
	 * The volume listeners divide progress by 100 to get a player volume, so a progress of 50 sets
	 * the deck to 0.5 on both channels.
	 */
	VerticalSeekBar leftVolumeSeek;
	VerticalSeekBar rightVolumeSeek;
	/**
	 * These bars hold milliseconds: the max is set to the deck's duration once prepared, and the
	 * updaters write getCurrentPosition into the progress.
	 */
	SeekBar leftProgressSeek;
	SeekBar rightProgressSeek;
	/**
	 * Each equalizer bar's max is set in onCreate to the width of the band level range, and its
	 * progress is shifted by the range's minimum to give a band level.
	 */
	SeekBar leftEqLow;
	SeekBar leftEqMid;
	SeekBar leftEqHigh;
	SeekBar rightEqLow;
	SeekBar rightEqMid;
	SeekBar rightEqHigh;
	/**
	 * One animation object is shared by both discs; clearing a disc's animation with
	 * setAnimation(null) stops that disc's spin.
	 */
	private RotateAnimation spinAnimation;
	/**
	 * Crossfader: its listener sets both deck volumes together from one progress value, overriding
	 * whatever the per-deck volume bars last set.
	 */
	SeekBar mixVolumeSeek;	
	
	//media player objects
	MediaPlayer leftPad1Player;
	/**
	 * Each pad player is created once in onCreate and then reset and reloaded from its own asset
	 * on every tap of its button.
	 */
	MediaPlayer leftPad2Player;
	MediaPlayer leftPad3Player;
	MediaPlayer leftPad4Player;
	MediaPlayer leftPad5Player;
	MediaPlayer leftPad6Player;
	MediaPlayer leftDeckPlayer;
	MediaPlayer rightPad1Player;
	MediaPlayer rightPad2Player;
	MediaPlayer rightPad3Player;
	MediaPlayer rightPad4Player;
	MediaPlayer rightPad5Player;
	MediaPlayer rightPad6Player;
	MediaPlayer rightDeckPlayer;
	/**
	 * Scratch players are fed by taps on the disc images, one fixed asset per side.
	 */
	MediaPlayer leftScratchPlayer;
	MediaPlayer rightScratchPlayer;
	PlaylistAdapter playlistAdapter;
	
	//save data
	PlaylistDatabase playlistStore = new PlaylistDatabase(this);

	//playback variables
	private int leftDuration = 0;
	/**
	 * Deck durations in milliseconds, taken from getDuration when a deck is prepared and used as
	 * the progress bars' max.
	 */
	private int rightDuration = 0;
	/**
	 * Written by updateLeftProgress and updateRightProgress on each call with the deck's current
	 * position in milliseconds.
	 */
	private int leftPosition , rightPosition;
	boolean leftPlaying = false;
	boolean rightPlaying = false;
	/**
	 * Written by the crossfader: a progress of p gives the left deck (100 - p) / 100 and the right
	 * deck p / 100.
	 */
	public float leftVolume = 0.5f;
	public float rightVolume = 0.5f;
	public int mixCenter= 50;
	/**
	 * Band indexes passed to Equalizer.setBandLevel by the low, mid and high bars of both decks.
	 */
	final short lowBand = 0;
	final short midBand = 1;
	final short highBand = 2;
	final short spareShort4 = 0;
	private Integer defaultIndex = 0;

	/**
	 * Stays null until setupVisualizers runs; onDestroy tests the left one to tell whether both
	 * exist.
	 */
	private Visualizer leftVisualizer;
	private Equalizer leftEqualizer;
	private Equalizer rightEqualizer;

	private Visualizer rightVisualizer;
	//file variables
	File leftFile;
	File rightFile;
	/**
	 * Static, so it keeps the last recording's path for any instance of this activity.
	 */
	private static String recordingPath;
	MediaRecorder recorder;
	
	/**
	 * Backs playlistAdapter directly; every clear or refill is followed by notifyDataSetChanged so
	 * the list view redraws.
	 */
	ArrayList<Track> playlistTracks = new ArrayList<Track>();
	
	//listener objects
	private Runnable leftProgressUpdater = new LeftProgressUpdater();
	private Runnable rightProgressUpdater = new RightProgressUpdater();
	/**
	 * Cleared by releasePlayers so a runnable still queued returns without calling a released
	 * player.
	 */
	private boolean leftUpdating = true;
	private boolean rightUpdating = true;
	
	/**
	 * Guards both record buttons: start is refused while it is true, and stop does anything only
	 * while it is true.
	 */
	boolean recording = false;

	/*****
     * onCreate - set the content view, locate interface elements and add listeners
     *****/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_);
		// Captured after setContentView so the decor view already holds the inflated layout.
		rootView=	getWindow().getDecorView().getRootView();
        AppInitializer.init(getApplicationContext());


		//Ask the user for permissions
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
			if (!hasPermissions())
				requestPermissions();
		}

		
		//locate the wave holders and add the visualizers
		leftWaveHolder = findViewById(R.id.l1);
		rightWaveHolder = findViewById(R.id.l2);
		
		
		//instantiate player objects
		leftDeckPlayer = new MediaPlayer();
		rightDeckPlayer = new MediaPlayer();
		
		
		// Each visualizer binds to its deck player's audio session and adds its view to a wave
		// holder, so it must run after both the deck players and the holders are set above. A
		// visualizer needs the audio recording permission; without it they are set up once
		// onRequestPermissionsResult hears it was granted.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
			setupVisualizers();

       final ImageView recordStopButton = findViewById(R.id.pause);
       ImageView recordStartButton =  findViewById(R.id.start);
       recordStartButton.setOnClickListener(new OnClickListener() {
           @SuppressLint("SimpleDateFormat")
           @Override
           public void onClick(View v) {
               try {
                   // A second start tap while recording only shows a toast and leaves the running
                   // recorder alone.
                   if(recording) Toast.makeText(getActivity(), "recording  is already stated", Toast.LENGTH_SHORT).show();else
                   {
                       // The folder is named after the app_name string and sits in the external
                       // storage root; mkdir creates that one level only.
                       File recordingFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), getString(R.string.app_name));
                       if (!recordingFolder.exists())
                           recordingFolder.mkdir();
                       // The pattern gives a fourteen-digit name from year to second, so the path
                       // becomes folder/timestamp.ogg and recordings made in different seconds
                       // don't collide.
                       SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                       String filename = timeStampFormat.format(new Date());
                       recordingPath =  recordingFolder.getAbsolutePath() + "/" + filename + ".ogg" ;
                       Toast.makeText(getActivity(), "recording stated", Toast.LENGTH_SHORT).show();
                       // Without a microphone feature no recorder is built and recording stays
                       // false, so the stop button does nothing afterwards.
                       if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
                           recorder = new MediaRecorder();
                           // MediaRecorder needs this order: source, output format, encoder and
                           // output file before prepare, and prepare before start; a call out of
                           // order throws and lands in the catch.
                           recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                           recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                           recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                           recorder.setOutputFile(recordingPath);
                           recorder.prepare();
                           recorder.start();
                           recording = true;
                       }
                   }
               }catch (Exception e)
               {
                   e.printStackTrace();
                   // a recorder that failed to prepare or start is let go
                   if (recorder != null) recorder.release();
               }

           } });
       recordStopButton.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               // The flag is cleared first so a second stop tap cannot stop an already released
               // recorder.
               if(recording) {
                   recording=false;
                   Toast.makeText(getActivity(), "music file saved in SD card  ", Toast.LENGTH_SHORT).show();
                   // stop ends and finalises the file; reset and release then free the recorder,
                   // so a new one is built on the next start tap.
                   recorder.stop();
                   recorder.reset();
                   recorder.release();
               }
           } });
		//instantiate tracks
		leftPad1Player = new MediaPlayer();
		leftPad2Player = new MediaPlayer();
		leftPad3Player = new MediaPlayer();
		leftPad4Player = new MediaPlayer();
		leftPad5Player = new MediaPlayer();
		leftPad6Player = new MediaPlayer();
		rightPad1Player = new MediaPlayer();
		rightPad2Player = new MediaPlayer();
		rightPad3Player = new MediaPlayer();
		rightPad4Player = new MediaPlayer();
		rightPad5Player = new MediaPlayer();
		rightPad6Player = new MediaPlayer();
		leftScratchPlayer = new MediaPlayer();
		rightScratchPlayer = new MediaPlayer();		
		
		//locate and configure interface elements
		leftPad1Button = findViewById(R.id.lbutton1);
		leftPad2Button = findViewById(R.id.lbutton2);
		leftPad3Button = findViewById(R.id.lbutton3);
		leftPad4Button = findViewById(R.id.lbutton4);
		leftPad5Button = findViewById(R.id.lbutton5);
		leftPad6Button = findViewById(R.id.lbutton6);
		rightPad1Button = findViewById(R.id.rbutton1);
		rightPad2Button = findViewById(R.id.rbutton2);
		rightPad3Button = findViewById(R.id.rbutton3);
		rightPad4Button = findViewById(R.id.rbutton4);
		rightPad5Button = findViewById(R.id.rbutton5);
		rightPad6Button = findViewById(R.id.rbutton6);
		leftDisc = findViewById(R.id.leftdjround);
		rightDisc = findViewById(R.id.righgtdjround);
		addButton = findViewById(R.id.addnew);
		menuButton = findViewById(R.id.newmenu);
		leftPlayButton = findViewById(R.id.leftpalypause);
		rightPlayButton = findViewById(R.id.rightpalypause);
		leftVolumeSeek = findViewById(R.id.lvolseekbar);
		rightVolumeSeek = findViewById(R.id.rvolseekbar);
		leftProgressSeek = findViewById(R.id.leftmpvol);
		rightProgressSeek = findViewById(R.id.rightmpvol);
		leftTitle = findViewById(R.id.leftdjname);
		rightTitle = findViewById(R.id.rightdjname);
		leftEqLow = findViewById(R.id.lefteqlow);
		leftEqMid = findViewById(R.id.lefteqmedium);
		leftEqHigh = findViewById(R.id.lefteqhigh);
		rightEqLow = findViewById(R.id.righteqlow);
		rightEqMid = findViewById(R.id.righteqmedium);
		rightEqHigh = findViewById(R.id.righteqhigh);
		mixVolumeSeek = findViewById(R.id.mixvolseek);
		playlistView = findViewById(R.id.playlist);	

		
		//set listeners
		leftPad1Button.setOnClickListener(this);
		leftPad2Button.setOnClickListener(this);
		leftPad3Button.setOnClickListener(this);
		leftPad4Button.setOnClickListener(this);
		leftPad5Button.setOnClickListener(this);
		leftPad6Button.setOnClickListener(this);
		rightPad1Button.setOnClickListener(this);
		rightPad2Button.setOnClickListener(this);
		rightPad3Button.setOnClickListener(this);
		rightPad4Button.setOnClickListener(this);
		rightPad5Button.setOnClickListener(this);
		rightPad6Button.setOnClickListener(this);
		leftDisc.setOnClickListener(this);
		rightDisc.setOnClickListener(this);
		addButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		leftPlayButton.setOnClickListener(this);
		rightPlayButton.setOnClickListener(this);
		// The adapter wraps the playlistTracks list itself, so edits to that list appear once
		// notifyDataSetChanged is called.
		playlistAdapter = new PlaylistAdapter(getMainActivity(), R.layout.playlistitem, playlistTracks);
		playlistView.setAdapter(playlistAdapter);
		// A long press starts a drag carrying the track path; the playlist view and the left layer
		// share LeftDropListener, so a drop on the list also loads the left deck.
		playlistView.setOnItemLongClickListener(new PlaylistLongClickListener());
		playlistView.setOnDragListener( new LeftDropListener());
		findViewById(R.id.leftlayer).setOnDragListener( new LeftDropListener());
		findViewById(R.id.rightlayer).setOnDragListener( new RightDropListener());
		
		//set up spinner animation
		spinAnimation = new RotateAnimation(0,350f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		spinAnimation.setInterpolator(new LinearInterpolator()); 
		spinAnimation.setRepeatCount(Animation.INFINITE);
		spinAnimation.setDuration(700); 

		//track completion
		leftDeckPlayer.setOnCompletionListener(new LeftCompletionListener());
		rightDeckPlayer.setOnCompletionListener(new RightCompletionListener());
		leftProgressSeek.setOnSeekBarChangeListener(new LeftSeekListener());	
		rightProgressSeek.setOnSeekBarChangeListener(new RightSeekListener());
		leftVolumeSeek.setOnSeekBarChangeListener(new LeftVolumeListener());		
		// Same rule as LeftVolumeListener: progress / 100 becomes both channel volumes of the
		// right deck.
		rightVolumeSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
	    	 

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				
						float playvol = progress/100.0f;
						rightDeckPlayer.setVolume(playvol, playvol);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
	         });
		mixVolumeSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			 if(mixCenter == progress)
			 {
				leftVolume= 0.5f;
				rightVolume= 0.5f; 
			 }
			   // For example, progress 30 gives left 0.7 and right 0.3, and progress 50 gives 0.5
			   // to each; the result is pushed straight into both deck players.
			   leftVolume=(100-progress)/100.0f;
		       rightVolume=progress/100.0f;
		       leftDeckPlayer.setVolume(leftVolume, leftVolume);
		       rightDeckPlayer.setVolume(rightVolume, rightVolume);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}});
		// Priority 0 on the left deck's session; the equalizer is enabled at once so the bars take
		// effect even before a track is loaded.
		leftEqualizer = new Equalizer(0,leftDeckPlayer .getAudioSessionId());
		leftEqualizer.setEnabled(true);
		// The range is in millibels; if it were -1500 to 1500, each bar's max would be 3000 and a
		// progress of 1500 would set the band to 0.
		final short leftMinLevel = leftEqualizer.getBandLevelRange()[0];
		final short leftMaxLevel = leftEqualizer.getBandLevelRange()[1];	
		leftEqLow.setMax(leftMaxLevel - leftMinLevel);
		leftEqLow.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Shifting by the minimum maps progress 0 to the lowest level and the bar's max to
				// the highest.
				short level=(short) (leftMinLevel+progress);
				leftEqualizer.setBandLevel(lowBand, level);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
	         });	
		leftEqMid.setMax(leftMaxLevel - leftMinLevel);
		leftEqMid.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				short level=(short) (leftMinLevel+progress);
				leftEqualizer.setBandLevel(midBand, level);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
	         });
		leftEqHigh.setMax(leftMaxLevel - leftMinLevel);
		leftEqHigh.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				short level=(short) (leftMinLevel+progress);
				leftEqualizer.setBandLevel(highBand, level);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
	         });
		// Built the same way as the left equalizer but on the right deck's session, with its own
		// range.
		rightEqualizer = new Equalizer(0,rightDeckPlayer .getAudioSessionId());
		rightEqualizer.setEnabled(true);
		final short rightMinLevel = rightEqualizer.getBandLevelRange()[0];
		final short rightMaxLevel = rightEqualizer.getBandLevelRange()[1];
		rightEqLow.setMax(rightMaxLevel - rightMinLevel);	
		rightEqLow.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				short level=(short) (rightMinLevel+progress);
				
				rightEqualizer.setBandLevel(lowBand, level);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
	         });		
		rightEqMid.setMax(rightMaxLevel - rightMinLevel);
		rightEqMid.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				short level=(short) (rightMinLevel+progress);
				
				rightEqualizer.setBandLevel(midBand, level);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
	         });
		rightEqHigh.setMax(rightMaxLevel - rightMinLevel);
		rightEqHigh.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				short level=(short) (rightMinLevel+progress);
				
				rightEqualizer.setBandLevel(highBand, level);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
	         });	
	
		
	}
	/**
	 * True only when external storage write, audio recording and external storage read are all
	 * granted.
	 */
	private boolean hasPermissions() {

		int permissionCheckStorage = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int permissionCheckAudio = ContextCompat.checkSelfPermission(this,
				Manifest.permission.RECORD_AUDIO);
		int permissionCheckStorageRead = ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE);

		if (permissionCheckStorage == PackageManager.PERMISSION_GRANTED && permissionCheckAudio == PackageManager.PERMISSION_GRANTED
				 && permissionCheckStorageRead == PackageManager.PERMISSION_GRANTED)

		{
			return true;
		}
		else return false;
	}

	/**
	 * Asks for all three permissions at once under request code 1; the order here fixes the result
	 * indexes read in onRequestPermissionsResult.
	 */
	private void requestPermissions() {

		ActivityCompat.requestPermissions(MainActivity_marvella.this,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.RECORD_AUDIO,
						Manifest.permission.READ_EXTERNAL_STORAGE,
				},
				1);

	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Only code 1, sent by requestPermissions, is handled; any other code is ignored.
		switch (requestCode) {
			case 1: {
				// RECORD_AUDIO is the second permission asked for; the visualizers wait for it.
				if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED && leftVisualizer == null)
					setupVisualizers();
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
					// The granted toast appears only when all three entries are granted; any
					// refusal shows the denied toast.
					Toast.makeText(this, "Permission Granted.", Toast.LENGTH_SHORT).show();

				} else {

					Toast.makeText(this, "Permission Denied.", Toast.LENGTH_SHORT).show();
				}
				return;
			}

		}
	}
	
	/**
	 * The caller resets the player first, since setDataSource is only accepted in the Idle state.
	 * The asset is opened as a descriptor with an offset and length, because it sits inside the
	 * packaged app file; closing it right after setDataSource is allowed, as the player keeps its
	 * own reference. prepare runs synchronously, and an IOException from opening or preparing is
	 * only printed.
	 */
	private void loadLeftScratch(String file)
	/*****
     * loads the left scratch track and set up playback
     *****/
 { 
   AssetFileDescriptor playerFile;
   try {
     playerFile = getAssets().openFd("music/" + file);
     leftScratchPlayer.setDataSource(playerFile.getFileDescriptor(), playerFile.getStartOffset(), playerFile.getLength());
     playerFile.close();
     leftScratchPlayer.prepare();
     leftScratchPlayer.setOnPreparedListener(new OnPreparedListener() {
     @Override
     public void onPrepared(MediaPlayer mp) 
     {
       //start playback
    	  leftScratchPlayer.start();
     }
     });
    } catch (IOException e) 
    {
     e.printStackTrace();
    }
   } 		
	/**
	 * Same loading steps as the left scratch, on the right scratch player with its own asset.
	 */
	private void loadRightScratch(String file)
	/*****
     * loads right scratch track and begins playback
     *****/
 { 
   AssetFileDescriptor playerFile;
   try {
     playerFile = getAssets().openFd("music/" + file);
     rightScratchPlayer.setDataSource(playerFile.getFileDescriptor(), playerFile.getStartOffset(), playerFile.getLength());
     playerFile.close();
     rightScratchPlayer.prepare();
     rightScratchPlayer.setOnPreparedListener(new OnPreparedListener() {
     @Override
     public void onPrepared(MediaPlayer mp) 
     {
    	 rightScratchPlayer.start();
      
     }
     });
    } catch (IOException e) 
    {
     e.printStackTrace();
    }
   } 	
	
	/**
	 * Lets the anonymous listeners in onCreate reach this activity for toasts and the package
	 * manager.
	 */
	private Activity getActivity() {
		return this;
	}
	/**
	 * Loads the named asset under music/ into the first left pad player; onClick resets that
	 * player just before the call.
	 */
	private void loadLeftPad1(String file)
	/*****
     * loads the left track 1 and set up playback
     *****/
 { 
   AssetFileDescriptor playerFile;
   try {
     playerFile = getAssets().openFd("music/" + file);
     leftPad1Player.setDataSource(playerFile.getFileDescriptor(), playerFile.getStartOffset(), playerFile.getLength());
     playerFile.close();
     leftPad1Player.prepare();

       
     leftPad1Player.setOnPreparedListener(new OnPreparedListener() {
     @Override
     public void onPrepared(MediaPlayer mp) 
     {
       //start playback
       leftPad1Player.start();
     }
     });
    } catch (IOException e) 
    {
     e.printStackTrace();
    }
   } 	
	
	/*****
     * custom class for visualizing audio waveform data from the current track
     *****/
	class WaveformView extends View {
		/*****
	     * ctr
	     *****/
		public WaveformView(Context context) {
			// Sets up the stroke paint before any waveform arrives; with no waveform, onDraw draws
			// nothing.
			super(context);
			initPaint();
		}

		private void initPaint() {
			waveform = null;
			paint.setStrokeWidth(4f);
			paint.setAntiAlias(true);
			paint.setColor(Color.rgb(252, 193, 91));
		}
		
		/*****
	     * set waveform data for plotting
	     *****/
		public void setWaveform(byte[] waveform) {
			// Keeps the array passed in and calls invalidate, so the view redraws with the newest
			// capture.
			this.waveform = waveform;
			invalidate();
		}

		/*****
	     * draw the data
	     *****/
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		
			if (waveform != null)
			{
				// drawLines reads four floats per segment (x0, y0, x1, y1), so the buffer needs
				// four per sample; it is reallocated only when a larger capture arrives.
				if (points == null || points.length < waveform.length * 4) {
					points = new float[waveform.length * 4];
				}
				
				bounds.set(0, 0, getWidth(), getHeight());

				for (int i = 0; i < waveform.length - 1; i++) {
					// All int arithmetic, so x is the width times i divided by the last index,
					// rounded down to whole pixels.
					points[4*i] = bounds.width() * i / (waveform.length - 1);
			           // Visualizer samples are unsigned with 128 as silence; adding 128 and
			           // casting to byte makes them signed. With height 200: raw 0x80 gives 0 and
			           // y 100, 0xFF gives 127 and y 199, 0x00 gives -128 and y 0.
			           points[4 * i + 1] = bounds.height() / 2 + ((byte) (waveform[i] + 128)) * (bounds.height() / 2) / 128;
			           points[4* i + 2] = bounds.width() * (i+1) / (waveform.length - 1);
			           points[4 * i + 3] = bounds.height() / 2 + ((byte)(waveform[i+1] + 128)) * (bounds.height() / 2) / 128;

			     }
				canvas.drawLines(points, paint);
			}
		}

		private byte[] waveform;
		private float[] points;
		private Paint paint = new Paint();
		private Rect bounds = new Rect();
	}	
	
	/*****
     * instantiate and enable both track visualizers
     *****/
	private void setupVisualizers() {
		// Each setup call assigns its visualizer field, so it must run before that field's
		// setEnabled.
		setupLeftVisualizer();
		leftVisualizer.setEnabled(true);
		setupRightVisualizer();
		rightVisualizer.setEnabled(true);
	}

	/*****
     * instantiate left track visualizer
     *****/
	private void setupLeftVisualizer() {
		leftWaveView = new WaveformView(this);
		leftWaveView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	    leftWaveHolder.addView(leftWaveView);	
		// The capture size may only be changed while the visualizer is disabled, which holds here
		// because setupVisualizers enables it afterwards.
		leftVisualizer = new Visualizer(leftDeckPlayer.getAudioSessionId());
		leftVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		// Waveform capture on and FFT off, at half the maximum capture rate (given in milliHertz),
		// so each capture reaches setWaveform and onFftDataCapture is not called.
		leftVisualizer.setDataCaptureListener(
		        new Visualizer.OnDataCaptureListener() {
		        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
		            int samplingRate) {
		        	
		        	leftWaveView.setWaveform(bytes);
		    		
		        }
		        public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
		        	Log.e("","fftc hange");
		        }
		    }, Visualizer.getMaxCaptureRate() / 2, true, false);
	}
	
	/*****
     * instantiate right track visualizer
     *****/
	private void setupRightVisualizer() {
		rightWaveView = new WaveformView(this);
		rightWaveView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rightWaveHolder.addView(rightWaveView);
		Log.e("mpleft","seesion id "+leftDeckPlayer.getAudioSessionId());
		// Same setup as the left visualizer, bound to the right deck's audio session and drawing
		// into rightWaveView.
		rightVisualizer = new Visualizer(
				rightDeckPlayer.getAudioSessionId());
		rightVisualizer.setCaptureSize(Visualizer
				.getCaptureSizeRange()[1]);
		rightVisualizer.setDataCaptureListener(
		        new Visualizer.OnDataCaptureListener() {
		        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
		            int samplingRate) {		        	
		        	rightWaveView.setWaveform(bytes);		    		
		        }
		        public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
		        	Log.e("","fftc hange");
		        }
		    }, Visualizer.getMaxCaptureRate() / 2, true, false);
	}

	/**
	 * Loads the named asset under music/ into the second left pad player after onClick has reset
	 * it.
	 */
	private void loadLeftPad2(String file)
	/*****
	 * loads the left track 2 and set up playback
	 *****/
	 {
	  AssetFileDescriptor playerFile;
	  try {
	    playerFile = getAssets().openFd("music/" + file);
	    leftPad2Player.setDataSource(playerFile.getFileDescriptor(), playerFile.getStartOffset(), playerFile.getLength());
	    playerFile.close();
	    leftPad2Player.prepare();
	      
	    leftPad2Player.setOnPreparedListener(new OnPreparedListener() {
	    @Override
	    public void onPrepared(MediaPlayer mp)
	    {
	      //start playback
	    	leftPad2Player.start();
	    }
	    });
	   } catch (IOException e)
	   {
	    e.printStackTrace();
	   }
	  } 
	
	/**
	 * Third left pad: same asset loading; an IOException is printed and the pad stays silent.
	 */
	private void loadLeftPad3(String file)
	/*****
	 * loads the left track 3 and set up playback
	 *****/
	 {
	  AssetFileDescriptor playerFile;
	  try {
	    playerFile = getAssets().openFd("music/" + file);
	    leftPad3Player.setDataSource(playerFile.getFileDescriptor(), playerFile.getStartOffset(), playerFile.getLength());
	    playerFile.close();
	    leftPad3Player.prepare();
	      
	    leftPad3Player.setOnPreparedListener(new OnPreparedListener() {
	    @Override
	    public void onPrepared(MediaPlayer mp)
	    {
	      //start playback
	    	leftPad3Player.start();
	    }
	    });
	   } catch (IOException e)
	   {
	    e.printStackTrace();
	   }
	  } 
	
	
	/**
	 * After these calls none of the players can be used again, so this runs only right before
	 * finish and at destroy. The progress updaters still posted are stopped first.
	 */
	private void releasePlayers()
	/*****
     * kill all media resources
     *****/
	{
		leftUpdating = false;
		rightUpdating = false;
		//release all players
    	//deck players
    	leftDeckPlayer.release();
    	rightDeckPlayer.release();
    	//pad players
    	leftPad1Player.release();
    	leftPad2Player.release();
    	leftPad3Player.release();
    	leftPad4Player.release();	
    	leftPad5Player.release();
    	leftPad6Player.release();
    	rightPad1Player.release();
    	rightPad2Player.release();
    	rightPad3Player.release();
    	rightPad4Player.release();	
    	rightPad5Player.release();
    	rightPad6Player.release();
    	//scratch players
    	leftScratchPlayer.release();
    	rightScratchPlayer.release();		
	}	
	/**
	 * Fourth left pad, loaded from music/ after the reset in onClick.
	 */
	private void loadLeftPad4(String file)
	/*****
	 * loads the left track 4 and set up playback
	 *****/
	 {
	  AssetFileDescriptor playerFile;
	  try {
	    playerFile = getAssets().openFd("music/" + file);
	    leftPad4Player.setDataSource(playerFile.getFileDescriptor(), playerFile.getStartOffset(), playerFile.getLength());
	    playerFile.close();
	    leftPad4Player.prepare();
	      
	    leftPad4Player.setOnPreparedListener(new OnPreparedListener() {
	    @Override
	    public void onPrepared(MediaPlayer mp)
	    {
	      //start playback
	    	leftPad4Player.start();
	    }
	    });
	   } catch (IOException e)
	   {
	    e.printStackTrace();
	   }
	  } 
	
	/**
	 * Yes releases every player and finishes the activity; No only closes the dialog and keeps
	 * everything playing.
	 */
	private void confirmExit()
	/*****
     * confirm exit
     *****/
 {
  new AlertDialog.Builder(this)
  .setTitle("Stop dj mixer?")
  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

  @Override
  public void onClick(DialogInterface dialog, int which) {
    //release resources for each track
	releasePlayers();
    finish();
   }
  })
  .setNegativeButton("No", new DialogInterface.OnClickListener() {

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
   }
  })
  .show();
 } 	
	
	/**
	 * Fifth left pad, loaded from music/ after the reset in onClick.
	 */
	private void loadLeftPad5(String file)
	/*****
	 * loads the left track 5 and set up playback
	 *****/
	 {
	  AssetFileDescriptor playerFile;
	  try {
	    playerFile = getAssets().openFd("music/" + file);
	    leftPad5Player.setDataSource(playerFile.getFileDescriptor(), playerFile.getStartOffset(), playerFile.getLength());
	    playerFile.close();
	    leftPad5Player.prepare();
	      
	    leftPad5Player.setOnPreparedListener(new OnPreparedListener() {
	    @Override
	    public void onPrepared(MediaPlayer mp)
	    {
	      //start playback
	    	leftPad5Player.start();
	    }
	    });
	   } catch (IOException e)
	   {
	    e.printStackTrace();
	   }
	  } 
	/**
	 * The chosen name is trimmed before lookup, matching savePlaylistDialog, which stores trimmed
	 * names; the list is emptied and redrawn before the saved tracks are copied in.
	 */
	private void showPlaylistChooser()
	/*****
     * show available playlists to choose from
     *****/
 {

  final String items[]=playlistStore.getPlaylistNames();
  new AlertDialog.Builder(getMainActivity())
   .setItems(items, new DialogInterface.OnClickListener() 
   {
    public void onClick(DialogInterface dialog, int which) 
    {
    	Log.e("music_list",items[which]);
    	
      //get selected playlist
      String playlistName = items[which];
      //reset the adapter
      playlistTracks.clear();
      playlistAdapter.notifyDataSetChanged();
      //get the contents of this playlist
      List<Track> playlist = playlistStore.loadSavedPlaylist(false, playlistName.trim());
      //add tracks to the adapter
      Iterator<Track> savedTracks = playlist.iterator();
      while(savedTracks.hasNext())
      {
        Track nextTrack = savedTracks.next();
        playlistTracks.add(nextTrack);
       }
      playlistAdapter.notifyDataSetChanged();
     }
    })
   .create()
   .show();
 }
	private MainActivity_marvella getMainActivity(){
		return this;
	}
	/**
	 * Sixth left pad, loaded from music/ after the reset in onClick.
	 */
	private void loadLeftPad6(String file)
	/*****
	 * loads the left track 6 and set up playback
	 *****/
	 {
	  AssetFileDescriptor playerFile;
	  try {
	    playerFile = getAssets().openFd("music/" + file);
	    leftPad6Player.setDataSource(playerFile.getFileDescriptor(), playerFile.getStartOffset(), playerFile.getLength());
	    playerFile.close();
	    leftPad6Player.prepare();
	      
	    leftPad6Player.setOnPreparedListener(new OnPreparedListener() {
	    @Override
	    public void onPrepared(MediaPlayer mp)
	    {
	      //start playback
	    	leftPad6Player.start();
	    }
	    });
	   } catch (IOException e)
	   {
	    e.printStackTrace();
	   }
	  } 	
	  /**
	   * Shown when a play button is pressed while its deck title still reads "Drag Here", that is,
	   * with no track loaded.
	   */
	  private void showDragHint()
		/*****
	     * show hint to drag a track
	     *****/
	 {
	  new AlertDialog.Builder(this)
	  .setTitle("Darg-and-drop a track onto the turntable ,then press img_play")
	  .setPositiveButton("ok", new DialogInterface.OnClickListener() {

	  @Override
	  public void onClick(DialogInterface dialog, int which) {
	    dialog.dismiss();
	   }
	  })
	  .show();
	 } 	
	/**
	 * First right pad, loaded from music/ after the reset in onClick.
	 */
	private void loadRightPad1(String file)
	/*****
     * loads the right track 1 and set up playback
     *****/
 { 
   AssetFileDescriptor playerFile;
   try {
     playerFile = getAssets().openFd("music/" + file);
     rightPad1Player.setDataSource(playerFile.getFileDescriptor(), playerFile.getStartOffset(), playerFile.getLength());
     playerFile.close();
     rightPad1Player.prepare();
                 
     rightPad1Player.setOnPreparedListener(new OnPreparedListener() {
     @Override
     public void onPrepared(MediaPlayer mp) 
     {
       //start playback
       rightPad1Player.start();
       
     }
     });
    } catch (IOException e) 
    {
     e.printStackTrace();
    }
   } 	
	  /**
	   * An empty name closes the dialog with nothing saved; otherwise the trimmed name is added
	   * and each current list track is copied (name and path only) and saved under it.
	   */
	  private void savePlaylistDialog()
		/*****
	     * allows user to save a playlist with a custom name
	     *****/
	 {
	  //create dialog to show prompt
	  AlertDialog.Builder playlistDialog = new AlertDialog.Builder(this);
	  playlistDialog.setTitle("Save PlayList"); 
	  //edit box for name
	  final EditText input = new EditText(this);
	  playlistDialog.setView(input);
	  playlistDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	  public void onClick(DialogInterface dialog, int whichButton) 
	  {
	    String playlistName = input.getText().toString();
	    if (playlistName.equals("")) return;
	    //add playlist title
	    playlistStore.addPlaylistName(playlistName.trim());
	    //save selected tracks with this playlist
	    for(int i=0;i<playlistTracks.size();i++)
	    {
	      //create a new track
	    	 Track newSaved = new Track();
	    	//record name and path
	    	newSaved.name = playlistTracks.get(i).name;
	    	newSaved.path = playlistTracks.get(i).path;
	      //add to store
	    	playlistStore.saveTrack(newSaved, playlistName.trim());
	     }
	   }
	  });

	  playlistDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	  public void onClick(DialogInterface dialog, int whichButton) {}});
	  playlistDialog.show();
	 } 	
	  /**
	   * Second right pad, loaded from music/ after the reset in onClick.
	   */
	  private void loadRightPad2(String file)
		/*****
	     * loads the right track 2 and set up playback
	     *****/
	 { 
	   AssetFileDescriptor playerFile;
	   try {
	     playerFile = getAssets().openFd("music/" + file);
	     rightPad2Player.setDataSource(playerFile.getFileDescriptor(), playerFile.getStartOffset(), playerFile.getLength());
	     playerFile.close();
	     rightPad2Player.prepare();
	                 
	     rightPad2Player.setOnPreparedListener(new OnPreparedListener() {
	     @Override
	     public void onPrepared(MediaPlayer mp) 
	     {
	       //start playback
	    	 rightPad2Player.start();
	       
	     }
	     });
	    } catch (IOException e) 
	    {
	     e.printStackTrace();
	    }
	   } 	
	  /**
	   * Stores the left position in leftPosition and logs its percentage; for position 30000 and
	   * duration 120000 the log shows 25. While leftDuration is still 0 the division throws
	   * ArithmeticException, which the empty catch swallows. The body runs exactly once per call:
	   * progress at or above 100 breaks, and below 100 fails the loop test.
	   */
	  private void updateLeftProgress()
		/*****
	     * update left track seek bar based on playback
	     *****/
	 {
	  
	    do {
	    leftPosition = leftDeckPlayer.getCurrentPosition(); 
	    System.out.println("duration - "+leftDuration+ " current- "+leftPosition);
	    
	    try{
	    Log.d("Value: ", String.valueOf(leftPosition * 100 /leftDuration));
	    
	    if(leftProgressSeek. getProgress() >= 100)
	    {   	
	     break;
	    }
	   }catch (Exception e) { }	    	
	     }while (leftProgressSeek. getProgress() > 100);
	     
	   }
	  
	 //location and button click management
	  @Override
	   public void onClick(View v) {
		// Read on every click, though only the two play-button cases use it, to choose between the
		// asset path and the URI path.
		List<Track> playlists = playlistStore.loadPlaylist(false);
	   switch (v.getId()) {
	     case R.id.lbutton1:
	      // Resetting returns the player to Idle so the loader's setDataSource is accepted even
	      // after an earlier tap.
	      leftPad1Player.reset();
	      loadLeftPad1("leftpad1.ogg");
	      break;
	     case R.id.lbutton2:
	      leftPad2Player.reset();
	      loadLeftPad2("leftpad2.ogg");
	      break;
	     case R.id.lbutton3:
	      leftPad3Player.reset();
	      loadLeftPad3("leftpad3.ogg");
	      break;	
	     case R.id.lbutton4:
	      leftPad4Player.reset();
	      loadLeftPad4("leftpad4.ogg");
	      break;	
	     case R.id. lbutton5:
	      leftPad5Player.reset();
	      loadLeftPad5("leftpad5.ogg");
	      break;	
	     case R.id.lbutton6:
	      leftPad6Player.reset();
	      loadLeftPad6("leftpad6.ogg");
	      break;	      
	     case R.id.leftdjround:
	      leftScratchPlayer.reset();
	      loadLeftScratch("Scratch_Left.ogg");
	      break;	
	     case R.id.righgtdjround:
	      rightScratchPlayer.reset();
	      loadRightScratch("Scratch_Right.ogg");
	      break;	 
	     case R.id.rbutton1:
	      rightPad1Player.reset();
	      loadRightPad1("rightpad1.ogg");
	      break;	      	      
	     case R.id.rbutton2:
	      rightPad2Player.reset();
	      loadRightPad2("rightpad2.ogg");
	      break;	
	     case R.id.rbutton3:
	      rightPad3Player.reset();
	      loadRightPad3("rightpad3.ogg");
	      break;	      	      
	     case R.id.rbutton4:
	    	 rightPad4Player.reset();
	    	  loadRightPad4("rightpad4.ogg");
	    	  break;	
	     case R.id.rbutton5:
	    	 rightPad5Player.reset();
	    	 loadRightPad5("rightpad5.ogg");
	    	 break;	      	      
	     case R.id.rbutton6:
	    	 rightPad6Player.reset();
	    	 loadRightPad6("rightpad6.ogg");
	    	 break;	  	      
	     case R.id.leftpalypause:
	    	
	    	 // The completion listener sets the title to "Drag Here", so this test means no track
	    	 // is loaded on the deck.
	    	 if (leftTitle.getText().toString().equalsIgnoreCase("Drag Here")) { showDragHint(); break;}
	    try{
	      if (playlists.size()==0){
	    	  if(leftPlaying)  {
	    		  //pause
			      leftPlaying = false;
			      leftDeckPlayer.pause();
			      leftDisc.setAnimation(null);
			      leftPlayButton.setImageResource(R.drawable.play);
	    	  }else
	    	  {	    		
	    			// With no saved playlist the deck tracks are assets under sample/, so only the
	    			// file name is passed. The reloaded track goes on from where it was paused.
	    			int pausedAt = leftDeckPlayer.getCurrentPosition();
	    			leftDeckPlayer.reset(); 
	    			playLeftTrack(leftFile.getName());
	    			// leftPlaying is true only if playLeftTrack got through prepare and start, so
	    			// the seek is skipped after a failed load.
	    			if (leftPlaying) leftDeckPlayer.seekTo(pausedAt);
	    			
	    	  	}
	    	  break;
	      } 
	      else
	    	  if(playlists.size()!=0)
	          {
	              Log.e("isleft", " playing " + leftPlaying);
	              if(leftPlaying)  {
	                  //pause
	                  leftPlaying = false;
	                  leftDeckPlayer.pause();
	                  leftDisc.setAnimation(null);
	                  leftPlayButton.setImageResource(R.drawable.play);
	                  break;
	              }
	              else
	              {
	                  // With a saved playlist the player is still prepared after a pause, so start
	                  // resumes it in place and a fresh updater is posted.
	                  leftDeckPlayer.start();
	                  leftProgressSeek.postDelayed(leftProgressUpdater, 1000);

	                  leftPlayButton.setImageResource(R.drawable.puse);
	                  leftDisc.startAnimation(spinAnimation);
	                  leftPlaying = true;

	                  break;
	              }
	          }
	      }
	    	    catch (IllegalStateException e) 
	    	    {
	    	      e.printStackTrace();
	    	      break;
	    	    }

	     case R.id.rightpalypause:
	    	 if (rightTitle.getText().toString().equalsIgnoreCase("Drag Here")) { showDragHint(); break;}
	    	    if(playlists.size()==0){

                if(rightPlaying)  {
                    //pause
                    rightPlaying = false;
                    rightDeckPlayer.pause();
                    rightDisc.setAnimation(null);
                    rightPlayButton.setImageResource(R.drawable.play);
                    break;
                }
                else
                {
                    // With no saved playlist, a press on an idle deck reloads the dropped file by
                    // name from the sample assets, going on from where it was paused.
                    int pausedAt = rightDeckPlayer.getCurrentPosition();
                    rightDeckPlayer.reset();
                    playRightTrack(rightFile.getName());
                    // The saved position is applied only when playRightTrack has set rightPlaying,
                    // that is, when the reload succeeded.
                    if (rightPlaying) rightDeckPlayer.seekTo(pausedAt);
                    break;
                }
	    	    }
	    	    else if(playlists.size()!=0){
                    if(rightPlaying){
                        rightPlaying = false;
                        rightDeckPlayer.pause();
                        rightDisc.setAnimation(null);
                        rightPlayButton.setImageResource(R.drawable.play);
                        break;
                    }else
                    {

                        // A paused right deck is resumed in place; the updater chain stopped when
                        // playback paused, so a new one is posted.
                        rightDeckPlayer.start();
                        rightProgressSeek.postDelayed(rightProgressUpdater, 1000);
                        rightPlayButton.setImageResource(R.drawable.puse);
                        rightDisc.startAnimation(spinAnimation);
                        rightPlaying = true;
                        break;
                    }
                }
	     case R.id.addnew:

	    	 // After the file browser closes, onResume rebuilds the playlist list from the store.
	    	 startActivity(new Intent(getMainActivity(), FileBrowserActivity.class));
	      break;
	    	
	     case R.id.newmenu:
	    	
	    	 // Items come from the setting_Option array: 0 clears the playlist, 1 loads the stored
	    	 // one, 2 saves the current list and 3 lets the user pick a saved playlist.
	    	 new AlertDialog.Builder(getMainActivity())			
	    	   .setItems(getResources().getStringArray(R.array.setting_Option), new DialogInterface.OnClickListener()
	    	    {				
	
	    	    	 public void onClick(DialogInterface dialog, int which) 
	                 {
			           switch (which)
			           {
			            case 0:
			                   //clear current playlist
			                   playlistStore.clearPlaylist();
			                   playlistTracks.clear();
			                   playlistAdapter.notifyDataSetChanged();
			                   if(playlistStore.loadPlaylist(false).size()==0){
			                       try {
			                           String[] list = getApplicationContext().getAssets().list("sample");
			                           for (int i = 0; i < list.length; i++) {
			                               Track nextTrack = new Track();
			                               nextTrack.name = list[i];
			                               nextTrack.path = list[i];
			                               playlistTracks.add(nextTrack);
			                           }
			                           playlistAdapter.notifyDataSetChanged();
			                       } catch (IOException e) {
			                           e.printStackTrace();
			                       }

			                   }
			                   break;
			            case 1:
			            
			                 //choose a playlist
			                 //reset the adapter
			                 playlistTracks.clear();
			                 playlistAdapter.notifyDataSetChanged();
			                 //get the contents of this playlist
			                 List<Track> playlist = playlistStore.loadPlaylist(true);
			                 //add tracks to the adapter
			                 Iterator<Track> storedTracks = playlist.iterator();
			                 while(storedTracks.hasNext())
			                 {
			                  Track nextTrack = storedTracks.next();
			                  playlistTracks.add(nextTrack);
			                 }
				             playlistAdapter.notifyDataSetChanged();
				             break;
			                 
			            case 2:
			            	 //save current playlist
			            	 savePlaylistDialog();	        
			                 break;
	
	                    case 3:
				
	                     //choose playlist to load
		            	 showPlaylistChooser();
						break;
				
				         default:
		        	      
		    
		        	        break;
			            }
                    }
		           }).create().show(); 
		           break;
	    	
	     
	    
	   
	   }
	  }
	/*****
     * re-load playlist when activity is loaded
     *****/
 @Override
 protected void onResume() {
  // Runs after onCreate and each time the screen returns, so the list is rebuilt from the store
  // every time rather than appended to.
  super.onResume();
  //reset the adapter
  playlistTracks.clear();
  playlistAdapter.notifyDataSetChanged();
  //get the contents of this playlist
  List<Track> playlist = playlistStore.loadPlaylist(false);
  //add tracks to the adapter
  Iterator<Track> storedTracks = playlist.iterator();
    while(storedTracks.hasNext())
    {
      Track nextTrack = storedTracks.next();
   playlistTracks.add(nextTrack);
    }
  playlistAdapter.notifyDataSetChanged();
  // With nothing stored, each file under sample/ becomes a track whose name and path are both the
  // file name, which is what playLeftTrack and playRightTrack open under sample/ while the store
  // is empty.
  if(playlist.size()==0){
      try {
        String[] list = getApplicationContext().getAssets().list("sample");
        for (int i = 0; i < list.length; i++) {
            Track nextTrack = new Track();
            nextTrack.name = list[i];
            nextTrack.path = list[i];
            playlistTracks.add(nextTrack);
            }
        playlistAdapter.notifyDataSetChanged();
    } catch (IOException e) {
        e.printStackTrace();
    }

  }
 }




/**
 * Side 0 is the left deck and any other value the right; Yes replaces the playing track, No leaves
 * the deck untouched.
 */
private void confirmReplaceTrack(final int side, final File newFile) {
	new AlertDialog.Builder(this)
	.setTitle("Do you want to stop current track?")
	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (side == 0)
			{
				Log.e("mpleft","mpleft reset");
				// stop then reset returns the player to Idle so the new data source is accepted;
				// playing is cleared because the play methods do nothing while it is true.
				leftDeckPlayer.stop();
				leftDeckPlayer.reset();
				leftFile = newFile;
				leftTitle.setText(newFile.getName());
				leftPlayButton.setImageResource(R.drawable.play);
				try {
					leftPlaying=false;
                    playLeftTrack(newFile.getPath());
				}catch (IllegalStateException e) {
					e.printStackTrace();
				}

			}
			else
			{
				rightDeckPlayer.stop();
				rightDeckPlayer.reset();
				rightFile = newFile;
				rightTitle.setText(newFile.getName());
				rightPlayButton.setImageResource(R.drawable.play);
                rightPlaying=false;
                playRightTrack(newFile.getPath());
			}
			//reset the player, then play track
		}
	})
	.setNegativeButton("No", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}})
	.show();
}
/**
 * The drag carries the row's track path as plain-text clip data, with the row view as local state;
 * returning true consumes the long press.
 */
private final class PlaylistLongClickListener implements OnItemLongClickListener
	{
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) { 						
		    ClipData.Item item = new ClipData.Item(playlistTracks.get(position).path);
		    ClipData data = new ClipData("item", new String[]{"text/plain"}, item);
		    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
		    view.startDrag(data, shadowBuilder, view, 0); 
		    
			return true;
		}
	}	
	/**
	 * Returns true for every drag event, which keeps this view receiving the drag after it starts,
	 * but acts only on the drop.
	 */
	@SuppressLint("NewApi")
	class LeftDropListener implements View.OnDragListener {
		@Override
	    public boolean onDrag(View v, DragEvent event) {
	        switch (event.getAction()) {
	        case DragEvent.ACTION_DROP:

	            // The clip text is the track path: its last name part becomes the deck title and
	            // the full path goes to playLeftTrack.
	            final ClipData.Item item = event.getClipData().getItemAt(0);
	         	String name  = new File(item.getText().toString()).getName();
	         	Log.e("name : ", name);
	         	File dropped = new File(item.getText().toString());
	         	// An idle deck loads the dropped track at once; a playing one asks first through
	         	// confirmReplaceTrack, which takes it as leftFile only on Yes.
	         	if(!leftPlaying) {
                    leftFile = dropped;
                    leftTitle.setText(name);
                    leftPlayButton.setImageResource(R.drawable.play);
                    try {
                        playLeftTrack(leftFile.getPath());

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }else
                {
                    confirmReplaceTrack(0,dropped);
                }
	             break;
	        }
	         	
	        return true;
	    }
	
	}
	 /**
	  * Same drop handling as LeftDropListener, for the right deck, passing side 1 to
	  * confirmReplaceTrack.
	  */
	 class RightDropListener implements View.OnDragListener {
			@Override
		    public boolean onDrag(View v, DragEvent event) {
		        switch (event.getAction()) {

		        case DragEvent.ACTION_DROP:
                    ClipData.Item item = event.getClipData().getItemAt(0);
                    String name = new File(item.getText().toString()).getName();
                    Log.e("name : ", name);
                    File dropped = new File(item.getText().toString());
                    // An idle deck loads the dropped track at once; a playing one asks first
                    // through confirmReplaceTrack, which takes it as rightFile only on Yes.
                    if (!rightPlaying) {
                        rightFile = dropped;
                        rightTitle.setText(name);
                        rightPlayButton.setImageResource(R.drawable.play);
                        try {
                            playRightTrack(rightFile.getPath());

                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    } else {
                        confirmReplaceTrack(1, dropped);
                    }
                    break;
		        }
		        
		        return true;
		    }
		
		}
	/**
	 * Does nothing while the left deck is playing. With the store empty, path is taken as a file
	 * name under sample/ in the assets; otherwise it is parsed as a URI. After a synchronous
	 * prepare the deck starts, the updater is posted, and the button, spin and leftPlaying are
	 * set; on IllegalStateException or IOException the trace is printed and leftPlaying stays
	 * false.
	 */
	private void playLeftTrack (String path) {	    
	    if(!leftPlaying)  {
        try {
        List<Track> playlists = playlistStore.loadPlaylist(false);
        if(playlists.size()==0) {
            Log.e("leftpalying", "img_play " + path);
            AssetFileDescriptor playerFile = getAssets().openFd("sample/" + path);
            leftDeckPlayer.setDataSource(playerFile.getFileDescriptor(), playerFile.getStartOffset(), playerFile.getLength());
            playerFile.close();
        }else
            leftDeckPlayer.setDataSource(this.getApplicationContext(), Uri.parse(path));
			leftDeckPlayer.prepare();

        leftDeckPlayer.setOnPreparedListener(new OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) 
		{
			leftDuration =leftDeckPlayer.getDuration();
			leftProgressSeek.setMax(leftDuration);
			leftProgressSeek.postDelayed(leftProgressUpdater, 1000);

		 }
		});
			leftDeckPlayer.start();
			leftProgressSeek.postDelayed(leftProgressUpdater, 1000);

			leftPlayButton.setImageResource(R.drawable.puse);
			leftDisc.startAnimation(spinAnimation);
			leftPlaying = true;
	    }

	    catch (IllegalStateException e) {
	      e.printStackTrace();
	    }
	    catch (IOException e) {
	      e.printStackTrace();
	    }
	    
	  }}
	/**
	 * Sets only the left deck's volume; moving the crossfader afterwards overwrites it.
	 */
	class LeftVolumeListener implements OnSeekBarChangeListener
	{
      //left volume
		public void onProgressChanged(SeekBar volSeek, int progress, boolean fromUser) 
		{
            float playvol = progress/100.0f;
            leftDeckPlayer.setVolume(playvol, playvol);

        }
		public void onStartTrackingTouch(SeekBar seekBar) {}
		public void onStopTrackingTouch(SeekBar seekBar) {}
	}	
	class RightSeekListener implements OnSeekBarChangeListener
	{
		//right track - seek to new playback point
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Acting only on user moves keeps the updater's own setProgress calls from feeding
			// back into seekTo; progress is in milliseconds, so it is passed to seekTo unchanged.
			if(rightPlaying)
			{
				//only concerned with user changes here
				if(fromUser)
				{
					rightDeckPlayer.seekTo(progress);
					updateRightProgress();
				}
			}
		}
		public void onStartTrackingTouch(SeekBar seekBar) {}
		public void onStopTrackingTouch(SeekBar seekBar) {}
	}	
	class   LeftSeekListener  implements OnSeekBarChangeListener
	{
		//left track - seek to new playback point
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{

			if(leftPlaying) {
				//only concerned with user changes here
				if (fromUser) {
					leftDeckPlayer.seekTo(progress);
					updateLeftProgress();
				}
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	class RightCompletionListener implements OnCompletionListener
	{
		/**
		 * stop then reset brings the player back to Idle, ready for the next setDataSource; the
		 * "Drag Here" title makes the play button show the drag hint.
		 */
		public void  onCompletion(MediaPlayer mp) 
		{
			//stop player
			rightDeckPlayer.stop();
			rightDeckPlayer.reset();
			rightTitle.setText("Drag Here");
			rightDisc.setAnimation(null);
			rightPlayButton.setImageResource(R.drawable.play);
			rightPlaying = false;
		}
	}	
	class LeftCompletionListener implements OnCompletionListener
	{
		public void  onCompletion(MediaPlayer mp) 
		{
			//stop player
			
			leftDeckPlayer.stop();
			leftDeckPlayer.reset();
			leftTitle.setText("Drag Here");
			leftDisc.setAnimation(null);
			leftPlayButton.setImageResource(R.drawable.play);
			leftPlaying = false;
		}
	}	
	class   RightProgressUpdater  implements Runnable
	{
		/**
		 * Writes the deck position into the bar and reposts itself after 1000 ms only while the
		 * deck is playing, so a pause or completion ends the chain and playing again starts a new
		 * one.
		 */
		public void run() 
		{
			if(rightUpdating)
			{
				
					if(rightProgressSeek!=null)
					{
						//get current position
						rightProgressSeek.setProgress(rightDeckPlayer.getCurrentPosition());
					}
					if (rightDeckPlayer.isPlaying())
					{
						//set timer for again
						rightProgressSeek.postDelayed(rightProgressUpdater, 1000);
						updateRightProgress();
					}
			}
			
		}
	}	
	class   LeftProgressUpdater  implements Runnable
	{
		public void run()
		{
			// Skipped entirely once releasePlayers clears leftUpdating, so a run queued before
			// release never calls a released player.
			if(leftUpdating) {
				if (leftProgressSeek != null) {
		            //get current position
		            leftProgressSeek.setProgress(leftDeckPlayer.getCurrentPosition());
		           }
		              if (leftDeckPlayer.isPlaying()) {
		            //set timer for again
		            leftProgressSeek.postDelayed(leftProgressUpdater, 1000);
		            updateLeftProgress();
			}

		   	}
		}
	}	
	/**
	 * Stores the right position in rightPosition; like updateLeftProgress, the loop body runs
	 * exactly once per call.
	 */
	private void updateRightProgress() 
	{
			 do {
			rightPosition = rightDeckPlayer.getCurrentPosition();

		        try{
				if(rightProgressSeek. getProgress() >= 100)
				{
	             break;
				}
			
			
		      }catch (Exception e) { }
		}while (rightProgressSeek. getProgress() > 100);
		
	}	

	/**
	 * Mirror of playLeftTrack for the right deck: ignored while playing, sample asset by name when
	 * the store is empty, parsed URI otherwise, then prepare, start, updater and button state.
	 */
	private void playRightTrack(String path)
	{
		if (!rightPlaying) {
			try
			{
                List<Track> playlists = playlistStore.loadPlaylist(false);
                if(playlists.size()==0) {
                    Log.e("isRightPlaying", "img_play " + path);
                    AssetFileDescriptor playerFile = getAssets().openFd("sample/" + path);
                    rightDeckPlayer.setDataSource(playerFile.getFileDescriptor(), playerFile.getStartOffset(), playerFile.getLength());
                    playerFile.close();
                }else
                rightDeckPlayer.setDataSource(this.getApplicationContext(), Uri.parse(path));

				rightDeckPlayer.prepare();
				rightDeckPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp)
					{
						rightDuration = rightDeckPlayer.getDuration();
						rightProgressSeek.setMax(rightDuration);
						rightProgressSeek.postDelayed(rightProgressUpdater, 1000);

					}
				});
				rightDeckPlayer.start();
				rightProgressSeek.postDelayed(rightProgressUpdater, 1000);

				rightPlayButton.setImageResource(R.drawable.puse);
				rightDisc.startAnimation(spinAnimation);
				rightPlaying = true;
			}

			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

		}
	}

 
 @Override
 public void onBackPressed() {
  // super is not called, so back closes the screen only through the Yes choice in the exit dialog.
  confirmExit();
  return;
 }
	/*****
     * release the audio effects, a running recording and the players, however the activity ends
     *****/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both visualizers are built together, so a null left one means neither exists.
		if (leftVisualizer != null) {
			leftVisualizer.release();
			rightVisualizer.release();
		}
		// The equalizers are always built in onCreate, so they are released without a null check.
		leftEqualizer.release();
		rightEqualizer.release();
		// A recording still running is stopped and released so its file is finalised before the
		// players go.
		if (recording) {
			recording = false;
			recorder.stop();
			recorder.release();
		}
		releasePlayers();
	}
 /**
  * Third right pad, loaded from music/ after the reset in onClick.
  */
 private void loadRightPad3(String file)
/*****
 * loads the right track 3 and set up playback
 *****/
 { 
   AssetFileDescriptor playerFile;
   try {
     playerFile = getAssets().openFd("music/" + file);
     rightPad3Player.setDataSource(playerFile.getFileDescriptor(), playerFile.getStartOffset(), playerFile.getLength());
     playerFile.close();
     rightPad3Player.prepare();
                 
     rightPad3Player.setOnPreparedListener(new OnPreparedListener() {
     @Override
     public void onPrepared(MediaPlayer mp) 
     {
       //start playback
       rightPad3Player.start();
       
     }
     });
    } catch (IOException e) 
    {
     e.printStackTrace();
    }
   } 
/**
 * Fourth right pad, loaded from music/ after the reset in onClick.
 */
private void loadRightPad4(String file)
/*****
 * loads the right track 4 and set up playback
 *****/
 { 
   AssetFileDescriptor playerFile;
   try {
     playerFile = getAssets().openFd("music/" + file);
     rightPad4Player.setDataSource(playerFile.getFileDescriptor(), playerFile.getStartOffset(), playerFile.getLength());
     playerFile.close();
     rightPad4Player.prepare();
                 
     rightPad4Player.setOnPreparedListener(new OnPreparedListener() {
     @Override
     public void onPrepared(MediaPlayer mp) 
     {
       //start playback
       rightPad4Player.start();
       
     }
     });
    } catch (IOException e) 
    {
     e.printStackTrace();
    }
   } 
/**
 * Fifth right pad, loaded from music/ after the reset in onClick.
 */
private void loadRightPad5(String file)
/*****
 * loads the right track 5 and set up playback
 *****/
 { 
   AssetFileDescriptor playerFile;
   try {
     playerFile = getAssets().openFd("music/" + file);
     rightPad5Player.setDataSource(playerFile.getFileDescriptor(), playerFile.getStartOffset(), playerFile.getLength());
     playerFile.close();
     rightPad5Player.prepare();
                 
     rightPad5Player.setOnPreparedListener(new OnPreparedListener() {
     @Override
     public void onPrepared(MediaPlayer mp) 
     {
       //start playback
       rightPad5Player.start();
       
     }
     });
    } catch (IOException e) 
    {
     e.printStackTrace();
    }
   } 
/**
 * Sixth right pad, loaded from music/ after the reset in onClick; an IOException is printed and
 * the pad stays silent.
 */
private void loadRightPad6(String file)
/*****
 * loads the right track 6 and set up playback
 *****/
 { 
   AssetFileDescriptor playerFile;
   try {
     playerFile = getAssets().openFd("music/" + file);
     rightPad6Player.setDataSource(playerFile.getFileDescriptor(), playerFile.getStartOffset(), playerFile.getLength());
     playerFile.close();
     rightPad6Player.prepare();
                 
     rightPad6Player.setOnPreparedListener(new OnPreparedListener() {
     @Override
     public void onPrepared(MediaPlayer mp) 
     {
       //start playback
       rightPad6Player.start();
       
     }
     });
    } catch (IOException e) 
    {
     e.printStackTrace();
    }
   } 
}
