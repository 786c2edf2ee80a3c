/*
 * Plays the recording named by the "filename" extra at nine preset playback rates, using a
 * SoundPool that holds one stream. Each preset is one list row labelled from category. Tapping a
 * row plays its preset, and tapping the same row again straight after stops playback. The play
 * icon in each row toggles the same way through VoiceChanger. soundId holds the loaded sample and
 * streamId the latest play. Stopping unloads and reloads the file, so the next play starts from a
 * new sample ID.
 */
package com.beldenix.girls.voice.changer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class VoicesChangedActivity extends Activity {

	ListView listview;
	CustomAdapter adapter;
	int soundId;
	/**
	 * The stream ID of the latest play, which stop() takes; it is not the sample ID in soundId.
	 */
	int streamId;
	SoundPool sp;
	String fileName;
	/**
	 * previous_position and count track the play-icon toggle; previous_listposition and listcount
	 * track row taps. The start values 100 and 200 lie outside the row range 0–8, so a first tap
	 * never counts as a repeat.
	 */
	int previous_position=100,previous_listposition=200,listcount=1,count=1;	
	/**
	 * This array is static and changed by icon clicks, so its state outlives one activity until
	 * onBackPressed resets it.
	 */
	static final int [] images= {R.drawable.play, R.drawable.play,R.drawable.play,R.drawable.play, 
		  R.drawable.play , R.drawable.play ,R.drawable.play,R.drawable.play,
		  R.drawable.play};
	static final int []saveImg= {R.drawable.ic,R.drawable.ic,R.drawable.ic,R.drawable.ic, 
			  R.drawable.ic , R.drawable.ic ,R.drawable.ic,R.drawable.ic,
			  R.drawable.ic};
	/**
	 * Index n here is played with the rate in case n of VoiceChangerList. getCount returns this
	 * length, 9.
	 */
	String []category={"Small baby","4 Years baby","10 Year girl","16 Year girl","22 year girl"," 35 Year lady","Old Women","High Pitch Ton Girl","Low Pitch Tone Girl"};
	private InterstitialAd interstitialAd;
	AdRequest adRequest; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.freq_list);
		

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interst_adv));
		requestNewInterstitial();
		
		AdView adView=findViewById(R.id.adView);
		
		AdRequest banner_adRequest = new AdRequest.Builder().build();
		try {
			adView.loadAd(banner_adRequest);
		} catch (Exception e) {
			// do nothing
		}
		
		// maxStreams is 1, so a new play takes over the single stream instead of overlapping the
		// last one.
		sp= new SoundPool(1,AudioManager.STREAM_MUSIC, 0);
		listview=findViewById(R.id.listView1);

		Bundle extras=getIntent().getExtras();
		if(extras!=null)
		{
			fileName= extras.getString("filename");
		}
		// load returns a sample ID at once but decodes in the background. A play issued before
		// decoding ends returns 0 and makes no sound.
		soundId=sp.load(fileName, 0);

		listview.setAdapter( new CustomAdapter(this, saveImg, category,images));
			
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
	        
	        // The highlight is cleared on every visible row first, so at most one row shows green.
	        clearListitems_backgrond();
	        // Example: tap row 3 and 200≠3, so it plays and previous_listposition becomes 3. Tap 3
	        // again: it matches and listcount is 1, so playback stops and listcount becomes 2. A
	        // third tap on 3 plays again.
	        if(previous_listposition==position&&listcount==1)
	        {
	        	listcount=2;
	        	VoiceChangerStop();
	        	view.setBackgroundColor(Color.TRANSPARENT);
	        }
	        else
	        {
	        	listcount=1;
	        	previous_listposition=position;
	        	VoiceChangerList(position);
	        	view.setBackgroundColor(Color.argb(255, 81, 255, 81));
	        }
	            }
		 });
	}
	public void requestNewInterstitial() 
	{
	    adRequest = new AdRequest.Builder().build();
	    interstitialAd.loadAd(adRequest);
	}
	public void clearListitems_backgrond()
	{
		for (int i = 0; i < listview.getChildCount(); i++) 
         {
             View customView = listview.getChildAt(i);
             customView.setBackgroundColor(Color.TRANSPARENT);
         }
	}
	/**
	 * The last argument of play() is the rate, from 0.5 to 2.0 with 1.0 as normal. For example,
	 * 1.8 plays 1.8 times as fast and higher in pitch. Loop 0 plays once. Case 0 also sets left
	 * volume to 0.1. A position outside 0–8 plays nothing and leaves streamId as it was.
	 */
	public void VoiceChangerList(int Pos)
	{
		
		switch(Pos)
		{
			case 0:
				streamId=sp.play(soundId, 0.1F, 1, 0, 0, 1.8F);
				break;
			case 1:
				streamId=sp.play(soundId, 1, 1, 0, 0, 1.6F);
				break;
			case 2:
				streamId=sp.play(soundId, 1, 1, 0, 0, 1.4F);
				break;
			case 3:
				streamId=sp.play(soundId, 1, 1, 0, 0, 1.3F);
				break;
			case 4:
				streamId=sp.play(soundId, 1, 1, 0, 0, 1.25F);
				break;
			case 5:
				streamId=sp.play(soundId, 1, 1, 0, 0, 1.2F);
				break;
			case 6:
				streamId=sp.play(soundId, 1, 1, 0, 0, 1.1F);
				break;
			case 7:
				streamId=sp.play(soundId, 1, 1, 0, 0, 1.8F);
				break;
			case 8:		
				streamId=sp.play(soundId, 1, 1, 0, 0, 0.95F);
				break;
		}
	
	}
	public void VoiceChangerStop()
	{
		sp.stop(streamId);
		// The sample is unloaded and reloaded, so soundId changes after every stop.
		sp.unload(soundId);
		soundId=sp.load(fileName, 0);
	}
	
	/**
	 * count1 is 2 when the same icon is tapped twice in a row; otherwise the rates match
	 * VoiceChangerList.
	 */
	public void VoiceChanger(int count1,int Pos)
	{
		if(count1==2)
		{
			sp.stop(streamId);
			sp.unload(soundId);
			soundId=sp.load(fileName, 0);			
		}
		else
		{
			switch(Pos)
			{
				case 0:
					streamId=sp.play(soundId, 0.1F, 1, 0, 0, 1.8F);
					break;
				case 1:
					streamId=sp.play(soundId, 1, 1, 0, 0, 1.6F);
					break;
				case 2:
					streamId=sp.play(soundId, 1, 1, 0, 0, 1.4F);
					break;
				case 3:
					streamId=sp.play(soundId, 1, 1, 0, 0, 1.3F);
					break;
				case 4:
					streamId=sp.play(soundId, 1, 1, 0, 0, 1.25F);
					break;
				case 5:
					streamId=sp.play(soundId, 1, 1, 0, 0, 1.2F);
					break;
				case 6:
					streamId=sp.play(soundId, 1, 1, 0, 0, 1.1F);
					break;
				case 7:
					streamId=sp.play(soundId, 1, 1, 0, 0, 1.8F);
					break;
				case 8:
					streamId=sp.play(soundId, 1, 1, 0, 0, 0.95F);
					break;
			}
		}
		
	}	
	public class CustomAdapter extends BaseAdapter
	{
		Context context;
		/**
		 * The arrays passed in are ignored; the adapter reads the outer fields images, saveImg and
		 * category.
		 */
		public CustomAdapter(VoicesChangedActivity voiceActivity,
				int[] saveimg, String[] category, int [] images) 
		{
			context=voiceActivity;
		}

		@Override
		public int getCount() 
		{
			
			return category.length;
		}

		@Override
		public Object getItem(int arg0) 
		{
			
			// The click listener uses only the position, so getItem and getItemId return fixed
			// values.
			return null;
		}

		@Override
		public long getItemId(int arg0) 
		{
			
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call, so each icon is drawn from the current contents
			// of images.
			View rowview=inflater.inflate(R.layout.custom, null);
			
			ImageView imgSave=rowview.findViewById(R.id.imageView_save);
			TextView txtTitle=rowview.findViewById(R.id.textView1);
			ImageView img2playpause=rowview.findViewById(R.id.imageView1);
			
			imgSave.setImageResource(saveImg[position]);
			txtTitle.setText(category[position]);
			img2playpause.setImageResource(images[position]);
			
			img2playpause.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) 
				{	
					for(int i=0;i<images.length;i++)
					{
						images[i]=R.drawable.play;
					}
						
					if(previous_position==position&&count==1)
					{
						images[position]=R.drawable.play;
						count=2;
					}
					else
					{
						images[position]=R.drawable.pause;
						previous_position=position;
						count=1;
					}
					// Rebinding redraws every icon from images, so only the tapped row shows
					// pause.
					CustomAdapter.this.notifyDataSetChanged();
					VoiceChanger(count, position);
					
				}
			});
			
			return rowview;
		}
		
	}
	@Override
	public void onBackPressed() {
			
		for(int i=0;i<images.length;i++)
		{
			images[i]=R.drawable.play;
		}
		// The pool is released here. If an ad shows, finish() waits for onAdClosed; otherwise back
		// works as usual.
		sp.stop(streamId);
		sp.release();
		if (interstitialAd.isLoaded()&&interstitialAd!=null) {
			
			   interstitialAd.show();
		}
		else
		{
			super.onBackPressed();
		}
		interstitialAd.setAdListener(new AdListener() {
			
			@Override
			public void onAdClosed() {
				
					requestNewInterstitial();
					finish();
			}
		});
		
	}
	/**
	 * Also releases the SoundPool when the activity goes without a back press, as on rotation.
	 */
	@Override
	protected void onDestroy() {
		sp.release();
		super.onDestroy();
	}
	public void SavingFunct()
	{
		
	}
}
