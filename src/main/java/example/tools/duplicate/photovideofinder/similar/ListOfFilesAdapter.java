/*
 * Binds each file of a result list to a row showing its name, size, folder, modification date and
 * a 50x50 Glide thumbnail, with a checkbox whose state lives in the static
 * ResultsActivity.sbDelArray keyed by list position. getView reuses rows through ViewHolder and
 * guards the checkbox listener with isUserCheck, so restoring a recycled row's checked state does
 * not write to sbDelArray. isEqual strips copy markers from two names with FileSearcher's helpers
 * and the same list of markers, then compares them.
 */
package example.tools.duplicate.photovideofinder.similar;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import example.tools.duplicate.photovideofinder.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ListOfFilesAdapter extends ArrayAdapter<File> {
	/**
	 * Suffix lengths used by isEqual, the same values as FileSearcher.nameEndsLength.
	 */
	private static int nameEndsLength[] = { 2, 3, 4, 5, 7, 8, 11 };
	/**
	 * False while a row is being bound; onCheckedChanged ignores changes made then.
	 */
	private boolean isUserCheck = false;
	Context ctx;
	MediaPlayer mp;
	LayoutInflater lInflater;
	/**
	 * getCount, getItem and getView read this list directly rather than through the superclass.
	 */
	ArrayList<File> objects;

	public ListOfFilesAdapter(Context context, int resource,
			ArrayList<File> objects) {
		super(context, resource, objects);
		ctx = context;
		this.objects = objects;
		lInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public File getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when items before them are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only one player is kept: the one from the previous bind is released.
		if (mp != null) {
			mp.release();
		}
		mp = new MediaPlayer();
		// Cleared before setChecked below: on a recycled row that call fires the listener left
		// from the row's previous position, and that listener reads this field, so it returns
		// without touching sbDelArray.
		isUserCheck = false;

		View view;
		ViewHolder viewHolder;
		// A new row is inflated and its views looked up once; recycled rows get them back from the
		// tag.
		if (convertView == null) {
			view = lInflater.inflate(R.layout.similar_table_row, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.name = view.findViewById(R.id.name_in_row);
			viewHolder.size = view.findViewById(R.id.size_in_row);
			viewHolder.path = view.findViewById(R.id.path_in_row);
			viewHolder.check = view.findViewById(R.id.checkBox1);
			viewHolder.date = view.findViewById(R.id.date_in_row);
			viewHolder.imagePreview = view.findViewById(R.id.imagePreview);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (position < objects.size() - 1) {
			long size_prev = objects.get(position).length();
			long size_next = objects.get(position + 1).length();
			String name_prev = objects.get(position).getName();
			String name_next = objects.get(position + 1).getName();

			if (SimilarSearchActivity.searchType == 2) {
				if (isEqual(name_prev, name_next)) {
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lparams.weight = 0.8f;
					lparams.setMargins(60, 0, 60, 0);
				} else {
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lparams.weight = 0.8f;
				}
			}
			if (SimilarSearchActivity.searchType == 1) {
				if (size_prev != size_next) {
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lparams.weight = 0.8f;
				} else {

					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lparams.weight = 0.8f;
					lparams.setMargins(60, 0, 60, 0);
				}
			}
		}

		// The date is the file's last modification time as dd-MM-yyyy; a file that no longer
		// exists reports 0, which formats as the epoch day in the device's time zone.
		File file1 = new File(objects.get(position).getAbsolutePath());
		long lastmod;
		lastmod = file1.lastModified();
		SimpleDateFormat dataFormater = new SimpleDateFormat("dd-MM-yyyy");
		String sizeFile = SimilarSearchActivity.formatSize(objects
				.get(position).length());

		viewHolder.date.setText(dataFormater.format(lastmod));
		viewHolder.size.setText(sizeFile + "\n");
		viewHolder.name.setText(objects.get(position).getName() + "\n");
		String path = objects.get(position).getAbsolutePath();
		// Shows the folder with its trailing slash, e.g. "/storage/a/b.jpg" shows "/storage/a/".
		viewHolder.path.setText(path.substring(0, path.lastIndexOf("/") + 1)
				+ "\n");

		// Glide loads the file itself, scaled to 50 by 50 pixels, into the preview.
		Glide.with(getContext()).load(new File(path)).override(50, 50)
				.into(viewHolder.imagePreview);

		// Checked state is keyed by position, so it belongs to whatever file sits at that
		// position.
		if (ResultsActivity.sbDelArray.containsKey(position)) {
			viewHolder.check.setChecked(true);
		} else {
			viewHolder.check.setChecked(false);
		}
		// Set after setChecked above and before the new listener is attached, so only changes
		// after binding update sbDelArray.
		isUserCheck = true;
		viewHolder.check.setFocusable(false);
		viewHolder.check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (!isUserCheck) {
							return;
						}
						// Checking stores the position and unchecking removes it, so sbDelArray
						// holds the checked positions.
						if (isChecked) {
							ResultsActivity.sbDelArray.put(position, true);
						} else if (ResultsActivity.sbDelArray
								.containsKey(position)) {
							ResultsActivity.sbDelArray.remove(position);
						}

					}
				});
		return view;
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}

	/**
	 * Row views found once at inflation and kept in the row's tag.
	 */
	static class ViewHolder {
		public TextView name;
		public TextView size;
		public TextView path;
		public TextView date;
		public CheckBox check;
		public ImageView imagePreview;
	}

	/**
	 * Returns true when both names match after each stem loses at most one copy marker numbered 0
	 * to 5 and the extensions are lowercased, e.g. "a (1).JPG" and "a.jpg" both become "a.jpg".
	 * isReplace and isReplace2 track the first and second name separately, so trimming one does
	 * not block the other.
	 */
	private boolean isEqual(String key_prev, String key_next) {
		boolean isReplace = false;
		boolean isReplace2 = false;
		String ext_prev = FileSearcher.getExtension(key_prev);
		String ext_next = FileSearcher.getExtension(key_next);
		key_prev = FileSearcher.stripExtension(key_prev);
		key_next = FileSearcher.stripExtension(key_next);

		for (int i = 0; i <= 5; i++) {
			if (key_prev.endsWith("-copy(" + i + ")")) {
				key_prev = FileSearcher.delEnds(key_prev, nameEndsLength[5]);
				isReplace = true;

			}
			if (key_prev.endsWith(" - copy (" + i + ")")) {
				if (!isReplace) {
					key_prev = FileSearcher.delEnds(key_prev,
							nameEndsLength[6]);
					isReplace = true;
				}

			}
			if (key_prev.endsWith("_copy(" + i + ")")) {
				if (!isReplace) {
					key_prev = FileSearcher
							.delEnds(key_prev, nameEndsLength[5]);
					isReplace = true;
				}

			}

			if (key_prev.endsWith("-" + i)) {
				if (!isReplace) {
					key_prev = FileSearcher.delEnds(key_prev,
							nameEndsLength[0]);
					isReplace = true;
				}
			}
			if (key_prev.endsWith("_" + i)) {
				if (!isReplace) {
					key_prev = FileSearcher.delEnds(key_prev,
							nameEndsLength[0]);
					isReplace = true;
				}

			}

			// " (i)" is tested before "(i)" so the space goes too: "a (2)" becomes "a", not "a ".
			if (key_prev.endsWith(" (" + i + ")")) {
				if (!isReplace) {
					key_prev = FileSearcher
							.delEnds(key_prev, nameEndsLength[2]);
					isReplace = true;
				}
			}
			if (key_prev.endsWith("(" + i + ")")) {
				if (!isReplace) {
					key_prev = FileSearcher
							.delEnds(key_prev, nameEndsLength[1]);
					isReplace = true;
				}
			}
			if (key_prev.endsWith(" - " + i)) {
				if (!isReplace) {
					key_prev = FileSearcher
							.delEnds(key_prev, nameEndsLength[2]);
					isReplace = true;
				}
			}
			// The second name runs through the same checks in the same pass of the loop.
			if (key_next.endsWith("-copy(" + i + ")")) {
				if (!isReplace2) {
					key_next = FileSearcher
							.delEnds(key_next, nameEndsLength[5]);
					isReplace2 = true;
				}

			}
			if (key_next.endsWith(" - copy (" + i + ")")) {
				if (!isReplace2) {
					key_next = FileSearcher.delEnds(key_next,
							nameEndsLength[6]);
					isReplace2 = true;
				}
			}
			if (key_next.endsWith("_copy(" + i + ")")) {
				if (!isReplace2) {
					key_next = FileSearcher
							.delEnds(key_next, nameEndsLength[5]);
					isReplace2 = true;
				}

			}

			if (key_next.endsWith("-" + i)) {
				if (!isReplace2) {
					key_next = FileSearcher.delEnds(key_next,
							nameEndsLength[0]);
					isReplace2 = true;
				}
			}
			if (key_next.endsWith("_" + i)) {
				if (!isReplace2) {
					key_next = FileSearcher.delEnds(key_next,
							nameEndsLength[0]);
					isReplace2 = true;
				}

			}

			if (key_next.endsWith(" (" + i + ")")) {
				if (!isReplace2) {
					key_next = FileSearcher
							.delEnds(key_next, nameEndsLength[2]);
					isReplace2 = true;
				}
			}
			if (key_next.endsWith("(" + i + ")")) {
				if (!isReplace2) {
					key_next = FileSearcher
							.delEnds(key_next, nameEndsLength[1]);
					isReplace2 = true;
				}
			}
			if (key_next.endsWith(" - " + i)) {
				if (!isReplace2) {
					key_next = FileSearcher
							.delEnds(key_next, nameEndsLength[2]);
					isReplace2 = true;
				}
			}
		}
		// Unnumbered markers are tried only when no numbered one was removed from that name, e.g.
		// "b - copy" loses 7 characters to give "b".
		if (key_prev.endsWith("_copy")) {
			if (!isReplace) {
				key_prev = FileSearcher.delEnds(key_prev, nameEndsLength[3]);
				isReplace = true;
			}

		}
		if (key_prev.endsWith("-copy")) {
			if (!isReplace) {
				key_prev = FileSearcher.delEnds(key_prev, nameEndsLength[3]);
				isReplace = true;
			}
		}
		if (key_prev.endsWith(" - copy")) {
			if (!isReplace) {
				key_prev = FileSearcher.delEnds(key_prev, nameEndsLength[4]);
				isReplace = true;
			}
		}
		if (key_next.endsWith("_copy")) {
			if (!isReplace2) {
				key_next = FileSearcher.delEnds(key_next, nameEndsLength[3]);
				isReplace2 = true;
			}

		}
		if (key_next.endsWith("-copy")) {
			if (!isReplace2) {
				key_next = FileSearcher.delEnds(key_next, nameEndsLength[3]);
				isReplace2 = true;
			}
		}
		if (key_next.endsWith(" - copy")) {
			if (!isReplace2) {
				key_next = FileSearcher.delEnds(key_next, nameEndsLength[4]);
				isReplace2 = true;
			}
		}

		// Stems and extensions are joined again before comparing, so "a.jpg" and "a.png" differ.
		if ((key_next + ext_next).equals(key_prev + ext_prev)) {
			return true;
		} else {
			return false;
		}
	}
}
