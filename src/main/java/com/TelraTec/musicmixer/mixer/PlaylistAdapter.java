/*
 * Shows a list of Track objects, one playlistitem row each, with the track name as the text. The
 * list is held by reference, so callers change it and then call notifyDataSetChanged. Item ids are
 * simply positions.
 */
package com.TelraTec.musicmixer.mixer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.TelraTec.musicmixer.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends BaseAdapter {

	//For resource mapping
	public LayoutInflater inflater; 
	public Context context;

	public List<Track> tracks;

	/**
	 * The resource id argument is not used; rows always come from R.layout.playlistitem.
	 */
	public PlaylistAdapter(Activity activity, int textViewResourceId,
			ArrayList<Track> tracks) {
		context = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.tracks = tracks;
	}

	public Track getTrack(int position) {
		return tracks.get(position);
	}

	public int getCount() {
		return tracks.size();
	}

	public Object getItem(int position) {
		return getTrack(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows reuse the TextView cached in their ViewHolder tag, which saves a findViewById
	 * lookup per bind.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.playlistitem, null);
			holder.title = convertView.findViewById(R.id.musicname);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		holder.title.setText(tracks.get(position).name);
		return convertView;
	}

	public class ViewHolder {
		TextView title;
	}
}
