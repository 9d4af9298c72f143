/*
 * Shows voice recordings as rows with a play/stop icon, the file name and a delete button, and
 * plays them through a single MediaPlayer held by the adapter. A row is playable only if its file
 * exists and its lowercased extension is listed in R.array.extension_audio. A tap on another item
 * releases the running player and resets its icon first, then onPlay starts, restarts or stops
 * playback. onDestroy releases any player and resets the last tapped icon.
 */
package com.norverix.exveritas.control;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norverix.exveritas.R;
import com.norverix.exveritas.Screen_inspection_voice;
import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.dao.Picture_item;
import com.norverix.exveritas.database.DBAdapter;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class Adapter_voice extends BaseAdapter {
	private static final String TAG = DBAdapter.class.getSimpleName();

	private final Context context;
	private String extension[] = null;
	List<Picture_item> Items;
	private Screen_inspection_voice myPage;
	/**
	 * These two fields track the icon and pk of the row tapped last, so a tap on another row can
	 * stop the previous clip and reset its icon.
	 */
	private ImageView current_playing_button;
	private String current_playing = "";


	public Adapter_voice(Context context, Screen_inspection_voice Screen_inspection_voice, List<Picture_item> items) {
		this.context = context;
		this.Items = items;
		this.myPage = Screen_inspection_voice;
		this.extension = context.getResources().getStringArray(R.array.extension_audio);

	}

	@Override
	public int getCount() {
		return Items.size();
	}

	@Override
	public Object getItem(int position) {
		return Items.get(position);
	}
	
	public String getPath(int position){
		return Items.get(position).url;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Null means nothing is loaded. When non-null, the player may be playing or may have finished,
	 * because the completion listener keeps the player.
	 */
	private  MediaPlayer mPlayer = null;

	/**
	 * Safe to call more than once: after the first call mPlayer is null and nothing happens.
	 */
	public void onDestroy(){
		if(mPlayer != null){
			mPlayer.release();
			mPlayer = null;
			if(current_playing_button != null)
				current_playing_button.setImageResource(R.drawable.play);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			v = mInflater.inflate(R.layout.row_pictures, null);
		}
		final Picture_item item = (Picture_item) getItem(position);
		final ImageView img = (ImageView) v.findViewById(R.id.pictures_row_image);
		
		String[] filename= item.url.split("/");
		String name=filename[filename.length-1];
		String totalpath=item.url.substring(0,item.url.length()-name.length());

		// Same rule as the video adapter: from the last dot of the url, e.g. "b.m3g" gives
		// ".m3g".
		String extension_file=item.url.substring(item.url.lastIndexOf(".")).toLowerCase();
		boolean extension_ok=false;
		for (int j = 0; extension.length > j && !extension_ok; j++) {
			if(extension_file.equals(extension[j])){
				extension_ok=true;
			}
		}
		if (FiletExists(totalpath,name) && extension_ok)  {

			img.setImageResource(R.drawable.play);
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(current_playing != item.pk){
						//antes de launchar uno nuevo ver si hay otro corriendo
						if(mPlayer != null){
							mPlayer.release();
							mPlayer = null;
							if(current_playing_button != null)
								current_playing_button.setImageResource(R.drawable.play);
							
						}
					}
					// Stored before onPlay so that onDestroy or the next row's tap can reset this
					// icon.
					current_playing_button = img;
					current_playing = item.pk;
					onPlay(item.url, img);
				}
			});
		
		} else {
			// A recycled row keeps nothing of the clip it played before.
			img.setImageResource(R.drawable.play);
			img.setOnClickListener(null);
		}
		TextView table = (TextView) v.findViewById(R.id.pictures_row_text);
		table.setText(name);
		Button delete = (Button) v.findViewById(R.id.picture_row_delete);	
		if (item.updated == 0) { // si ya esta sincronizado
			// Synced files keep their row but lose the delete action.
			delete.setVisibility(View.INVISIBLE);
				
		}else{
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.d("adapter picture", "deleting " + item.url );
					File file=new File(item.url);
					if(file.delete())
						Log.d("adapter picture", "deleted file, deleting db " + item.url);
					((Exveritas) context.getApplicationContext()).dbAdapter.deleteAttachments(item.url);
					// The owning screen rebuilds the list, so the deleted row disappears.
					myPage.updateList(); 
				}
			});
		}
		return v;
	}
	
	/**
	 * Public here, unlike in the video adapter, so other code can call it.
	 */
	public static boolean FiletExists(String tpath,String name){
				
		File file = new File(tpath,name);
		if(file.exists()){
			return true;
		}
		return false;
	}
	


	/**
	 * prepare is synchronous and returns only when the file is ready, so start follows it
	 * directly. On completion only the icon changes and the player is kept. onPlay then finds it
	 * not playing and restarts the clip on the next tap.
	 */
	private void startPlaying(String mFileName, final ImageView img) {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mFileName);
			mPlayer.prepare();
			mPlayer.start();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				                    @Override
				                    public void onCompletion(MediaPlayer mp) {
									img.setImageResource(R.drawable.play);
				                  }
				      });

		} catch (IOException e) {
			Log.e(TAG, "prepare() failed");
			// Nothing plays: the player goes and the row shows play again.
			mPlayer.release();
			mPlayer = null;
			img.setImageResource(R.drawable.play);
		}
	}

	/**
	 * Called only from onPlay while mPlayer is non-null and playing.
	 */
	private void stopPlaying() {
		mPlayer.release();
		mPlayer = null;
		
	}

	/**
	 * Covers three cases. With no player, it starts the clip and shows stop. With a finished
	 * player, it releases that player, restarts the clip and shows stop. With a playing player, it
	 * stops and shows play. For example, tapping row A plays it, a second tap while it plays stops
	 * it, and a tap after it ended plays it from the start.
	 */
	private void onPlay (String mFileName, ImageView img) {
		if(mPlayer == null){
			img.setImageResource(R.drawable.stop);
			startPlaying(mFileName, img);
			
		}else{
			if(!mPlayer.isPlaying()){
				img.setImageResource(R.drawable.stop);
				// The finished player is released before a new one takes its place.
				mPlayer.release();
				startPlaying(mFileName, img);
			}else{
				img.setImageResource(R.drawable.play);
				stopPlaying();
			}
		}
	}
}
