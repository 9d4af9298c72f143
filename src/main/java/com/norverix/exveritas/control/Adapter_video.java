/*
 * Shows video attachments as rows with a thumbnail, the file name and a delete button. For each
 * Picture_item the url is split into folder and name, and the file must exist with an extension
 * listed in R.array.extension_video. Only then is a mini thumbnail built and a tap wired to open
 * VideoPlay with the url as "path". Rows whose item has updated not equal to 0 get a delete
 * action. It removes the file, deletes the attachment record through the application's dbAdapter
 * and asks the owning Screen_inspection_video to rebuild the list.
 */
package com.norverix.exveritas.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norverix.exveritas.R;
import com.norverix.exveritas.Screen_inspection_video;
import com.norverix.exveritas.VideoPlay;
import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.dao.Picture_item;
import com.norverix.exveritas.database.DBAdapter;

import java.io.File;
import java.util.List;

public class Adapter_video extends BaseAdapter {
	private static final String TAG = DBAdapter.class.getSimpleName();

	private final Context context;
	private String extension[] = null;
	List<Picture_item> Items;
	private Screen_inspection_video myPage;


	public Adapter_video(Context context, Screen_inspection_video Screen_inspection_video, List<Picture_item> items) {
		this.context = context;
		this.Items = items;
		this.myPage = Screen_inspection_video;
		// Loaded once here. Each entry is compared with equals against the lowercased suffix
		// including its dot, so it must be written like ".mp4" to match.
		this.extension = context.getResources().getStringArray(R.array.extension_video);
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

		Log.d(TAG, "getting video  " + item.url );
		// For "/x/y/a.mp4", name is "a.mp4" and totalpath is "/x/y/", the url with the name cut
		// off its end.
		String[] filename= item.url.split("/");
		String name=filename[filename.length-1];
		String totalpath=item.url.substring(0,item.url.length()-name.length());
		// Takes everything from the last dot in the whole url, e.g. "a.mp4" gives ".mp4". A url
		// with no dot throws StringIndexOutOfBoundsException.
		String extension_file=item.url.substring(item.url.lastIndexOf(".")).toLowerCase();
		boolean extension_ok=false;
		// The loop stops at the first matching extension.
		for (int j = 0; extension.length > j && !extension_ok; j++) {
			if(extension_file.equals(extension[j])){
				extension_ok=true;
			}
		}
		if (FiletExists(totalpath,name) && extension_ok) {

			// createVideoThumbnail returns null when it cannot read a frame, and
			// setImageBitmap(null) then leaves the image empty.
			Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(
					item.url,MediaStore.Video.Thumbnails.MINI_KIND);
			
			img.setImageBitmap(thumbnail);
			//conxiu cos video
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d(TAG, "show " + item.url );
					Intent theintent = new Intent(myPage.getActivity(), VideoPlay.class);
					theintent.putExtra("path", item.url);
		        	myPage.startActivity(theintent);
					
				}
			});
			
			
			
		} else {
			// A recycled row keeps nothing of the video it showed before.
			img.setImageResource(R.drawable.play);
			img.setOnClickListener(null);
		}
	
		TextView table = (TextView) v.findViewById(R.id.pictures_row_text);
		table.setText(name);
		Button delete = (Button) v.findViewById(R.id.picture_row_delete);	
		// INVISIBLE hides the button but keeps its space in the row.
		if (item.updated == 0) { // si ya esta sincronizado
			delete.setVisibility(View.INVISIBLE);
				
		}else{
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.d(TAG, "deleting " + item.url);
					File file=new File(item.url);
					// The database record is deleted whether or not the file was removed. The
					// result of delete only decides the log line.
					if(file.delete())
						Log.d(TAG, "deleted file, deleting db " + item.url);
					((Exveritas) context.getApplicationContext()).dbAdapter.deleteAttachments(item.url);
					myPage.updateList(); 
				}
			});
		}
		return v;
	}
	
	/**
	 * Returns the result of exists for the folder and name joined.
	 */
	private static boolean FiletExists(String tpath,String name){
				
		File file = new File(tpath,name);
		if(file.exists()){
			return true;
		}
		return false;
	}
}
