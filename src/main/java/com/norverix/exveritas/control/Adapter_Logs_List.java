/*
 * Shows log files in a RecyclerView, one row per File with its name and a delete icon. A tap on
 * the icon is only reported to the LogFileItemClickListener, together with the file and its
 * position. The listener decides what happens next and can call deleteFromList to drop the row.
 * The adapter keeps the caller's list itself, so the caller's changes to that list show up after a
 * notify call.
 */
package com.norverix.exveritas.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norverix.exveritas.R;

import java.io.File;
import java.util.ArrayList;

public class Adapter_Logs_List extends RecyclerView.Adapter<Adapter_Logs_List.LogsViewHolder> {
	
	ArrayList<File> Items;
	Context context;
	LogFileItemClickListener listener;

	public Adapter_Logs_List(Context context, ArrayList<File> items, LogFileItemClickListener listener) {
		this.context = context;
		this.Items = items;
		this.listener = listener;
	}

	@Override
	public LogsViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		LayoutInflater mInflater = (LayoutInflater) context
			   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent means the layout_ attributes on the row's root are not
		// applied.
		View view = mInflater.inflate(R.layout.row_log_file, null);
		return new LogsViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final LogsViewHolder holder, final int position) {
		final File item = Items.get(position);
		holder.fileName.setText(item.getName());
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position is the one captured at bind time. deleteFromList calls
				// notifyDataSetChanged, which rebinds the visible rows, so later taps get the
				// current positions.
				listener.deleteLogFile(item, position);
			}
		});
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * The position must be inside Items, or remove throws IndexOutOfBoundsException.
	 */
	public void deleteFromList (int position) {
		this.Items.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return Items.size();
	}

	public class LogsViewHolder extends RecyclerView.ViewHolder  {
		public TextView fileName;
		public ImageView ivDelete;

		public LogsViewHolder(View itemView) {
			super(itemView);
			this.fileName = (TextView) itemView
					.findViewById(R.id.tv_file_name);
			this.ivDelete = (ImageView) itemView
					.findViewById(R.id.iv_delete);
		}
	}

	public interface LogFileItemClickListener {
		void deleteLogFile(File file, Integer pos);
	}

}
