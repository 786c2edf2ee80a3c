/*
 * Records microphone audio to a temporary .m4a file and passes its path to VoicesChangedActivity
 * for playback. The record toggle drives the flow: checking it calls RecordingFunct, which picks a
 * folder, creates the file and starts a MediaRecorder, and unchecking it stops and releases that
 * recorder. The fields recorder, isRecording and AudioTempfile are shared by the toggle listener,
 * the exit dialog and onDestroy. An interstitial is loaded up front and, when ready, shown before
 * the next screen or the exit dialog. Its close listener then carries on the flow and asks for a
 * new ad.
 */
package com.beldenix.girls.voice.changer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

public class MainActivity extends Activity {

	ToggleButton btn_record;
	MediaRecorder recorder;
	File AudioTempfile;
	AnimationDrawable anim;
	ImageView AnimImg,moreFreeApps,rateme;
	/**
	 * Counts back presses over the life of the activity and is never reset. The first press shows
	 * the ad or the exit dialog; the second and any later press goes to super.onBackPressed().
	 */
	int BackPressed=0;
	/**
	 * Set to true only after RecordingFunct returns without throwing. The exit dialog and
	 * onDestroy read it to decide whether recorder.stop() is needed.
	 */
	boolean isRecording=false;
	private String thisappFolder = "/Girl Voice Changer/";
	private String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	private String file_location;
	private InterstitialAd interstitialAd;
	AdRequest adRequest; 
	String App_package;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		
		App_package=getApplicationContext().getPackageName();

		
		// The first load is requested here so an ad may be ready when recording stops or back is
		// pressed. Every path that shows an ad calls requestNewInterstitial again afterwards.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interst_adv));
		requestNewInterstitial();
		
		AdView adView=findViewById(R.id.adView);
		
		AdRequest banner_adRequest = new AdRequest.Builder().build();
		// A failed banner load is swallowed, so onCreate still wires up the buttons.
		try {
			adView.loadAd(banner_adRequest);
		} catch (Exception e) {
			
		}

		btn_record=findViewById(R.id.btnRecord);
		AnimImg=findViewById(R.id.imageView1);
		moreFreeApps=findViewById(R.id.morefreeapps);
		rateme=findViewById(R.id.rateme);
		
		
		AnimImg.setVisibility(View.GONE);
		AnimImg.setBackgroundResource(R.drawable.anim);
		// The cast needs R.drawable.anim to be an animation list; start() and stop() on it run the
		// recording indicator.
		anim = (AnimationDrawable)AnimImg.getBackground();
	
	
		moreFreeApps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					// The market: scheme needs a store app; with none, ActivityNotFoundException
					// falls back to the web page.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SampleStudio")));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
				}

			}
		});
		rateme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+App_package)));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+App_package)));
				}
			}
		});

		btn_record.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

				// If RecordingFunct throws, isRecording stays false and the button keeps its old
				// background.
				if(isChecked)
				{
					
					try {
						
						AnimImg.setVisibility(View.VISIBLE);
						// The animation starts before the recorder, so the indicator shows as soon
						// as the toggle is checked.
						anim.start();
						
						RecordingFunct();
						isRecording=true;
						btn_record.setBackgroundResource(R.drawable.recording_pressed);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else
				{
					if(isRecording)
					{
						try {
							recorder.stop();
						} catch (RuntimeException e) {
							// Thrown when no audio has come in yet, as when the toggle goes off at once.
							isRecording=false;
						}
					}
					if(!isRecording)
					{
						// Nothing was recorded: the animation and the recorder are let go, and nothing opens.
						anim.stop();
						AnimImg.setVisibility(View.GONE);
						if(recorder!=null)
							recorder.release();
						return;
					}
					// This point is reached only after a successful stop. The recorder is
					// released, so RecordingFunct must build a new one for the next recording.
					recorder.release();
					anim.stop();
					isRecording=false;
					AnimImg.setVisibility(View.GONE);
				
					// With an ad ready, the move to VoicesChangedActivity waits for onAdClosed
					// below. Otherwise the screen opens at once. The listener is set again each
					// time the toggle goes off and replaces the last one.
					if (interstitialAd.isLoaded()&&interstitialAd!=null) {
						
						   interstitialAd.show();
					}
					else
					{
						requestNewInterstitial();
						btn_record.setBackgroundResource(R.drawable.recording_unpressstat);
						Intent intent=new Intent(MainActivity.this, VoicesChangedActivity.class);
						// The key "filename" must match the one VoicesChangedActivity reads before
						// loading the file into its SoundPool.
						intent.putExtra("filename", AudioTempfile.toString());
						startActivity(intent);
					}
					interstitialAd.setAdListener(new AdListener() {
						
						@Override
						public void onAdClosed() {
							
								requestNewInterstitial();
								btn_record.setBackgroundResource(R.drawable.recording_unpressstat);
								Intent intent=new Intent(MainActivity.this, VoicesChangedActivity.class);
								intent.putExtra("filename", AudioTempfile.toString());
								startActivity(intent);
						}
					});
				}
			}
		});

	}
	public void requestNewInterstitial() 
	{
	    adRequest = new AdRequest.Builder().build();
	    interstitialAd.loadAd(adRequest);
	}
	public static boolean isSdPresent() {
		// Only the MEDIA_MOUNTED state counts, so read-only or removed storage sends recordings to
		// the app's files directory.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	/**
	 * Any failure while picking the folder or creating the file comes out as an IOException that
	 * wraps the cause. The MediaRecorder calls must run in this order: source, format, encoder,
	 * output file, prepare, start. Out of order they throw IllegalStateException, which reaches
	 * the toggle listener.
	 */
	public void RecordingFunct() throws IllegalStateException, IOException
	{
		try
		{
			if (isSdPresent()) {
				file_location = extStorageDirectory + thisappFolder;
			} else {
				file_location = getFilesDir() + thisappFolder;
			}
			File myaudiofile = new File(file_location);
			// The result of mkdirs is not checked. A missing folder makes createTempFile throw,
			// which turns into the IOException below.
			myaudiofile.mkdirs();
			// createTempFile puts a unique part between "Sound" and ".m4a", so each recording gets
			// its own file.
			AudioTempfile = File.createTempFile("Sound", ".m4a", myaudiofile);
		}
		catch(Exception e)
		{
			Log.e("TAG", "Problem accessing SD Card");
			throw new IOException("Problem accessing SD Card", e);
		}
		recorder=new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(AudioTempfile.getAbsolutePath());
		recorder.prepare();
		recorder.start();
	}
	@Override
	public void onBackPressed() {
		BackPressed++;
		if(BackPressed<2)
		{	
			if (interstitialAd.isLoaded()&&interstitialAd!=null) {
					
				   interstitialAd.show();
			}
			else
			{
				requestNewInterstitial();
				DialogFunct();
			}
			// This close listener only reloads the ad, and the activity stays open. BackPressed is
			// now 1, so the next press exits.
			interstitialAd.setAdListener(new AdListener() {
				
				@Override
				public void onAdClosed() {
					
						requestNewInterstitial();
				}
			});
			
		}
		else
		{
			super.onBackPressed();
		}
	}
	public void DialogFunct()
	{
		 final AlertDialog.Builder builder = new AlertDialog.Builder(this,android.R.style.Theme_DeviceDefault_Light_Dialog);
		        builder.setTitle(R.string.app_name);
		        // The position in this array is the "which" index the switch below receives: 0
		        // rates the app, 1 opens more apps, 2 exits.
		        CharSequence[] items = { getString(R.string.rateme5), getString(R.string.moreapps), getString(R.string.exitapp) };
		        builder.setItems(items, new DialogInterface.OnClickListener() 
		        {
		         public void onClick(DialogInterface dialog, int which) 
		         {
		          switch (which) 
		          {
		          case 0: 
		        	  	try {
		        	  		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+App_package)));
		        	  	} catch (android.content.ActivityNotFoundException anfe) {
		        	  		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+App_package)));
		        	  	}
		        	  	break;
		          	case 1:
		          		try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SampleStudio")));
						} catch (android.content.ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:SampleStudio")));
						}
		          	break;
		          	
		          	case 2:
		          		// An active recording is stopped and released before finish(). recorder is
		          		// set to null so onDestroy skips it.
		          		if(isRecording)
						{
							recorder.stop();
							recorder.release();
							recorder=null;
						}
		        	  
		        	  	finish();
		        	  	break;
		          }
		         }
		        });
		        builder.create().show();
	}
	/**
	 * A recording still running when the activity goes is stopped, and the recorder released, so
	 * the microphone is let go.
	 */
	@Override
	protected void onDestroy() {
		if(recorder!=null)
		{
			if(isRecording)
				recorder.stop();
			recorder.release();
		}
		super.onDestroy();
	}
	
}
