package com.lanvelor.viewdo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.epc.epcModel;
import com.lanvelor.main.R;
import com.lanvelor.singleThread.BookThumbLoader;

/**
 * Catalogue tab of the reader's drawer: thumbnails of the book's contents pages, catalogfrom to
 * catalogto (one-based), in the drawer's grid.
 */
public class bookCatalogueUI {
	epcModel _epcModel;
	BookThumbLoader mThumbLoader;

	public bookCatalogueUI(epcModel epc) {
		_epcModel = epc;
	}

	public void Init(Activity activity, GridView gridView, String bid, epcModel epc) {
		if (epc != null)
			_epcModel = epc;
		if (_epcModel == null)
			return;
		mThumbLoader = new BookThumbLoader(activity);
		mThumbLoader.setEpcModel(_epcModel);
		final LayoutInflater inflater = activity.getLayoutInflater();
		final int from = _epcModel.getCatalogfrom();
		final int count = from > 0 && _epcModel.getCatalogto() >= from ? _epcModel.getCatalogto() - from + 1 : 0;
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public Object getItem(int position) {
				return from + position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView != null ? convertView : inflater.inflate(R.layout.item_gridthumb, null);
				TextView txt = (TextView) v.findViewById(R.id.txt_item);
				ImageView img = (ImageView) v.findViewById(R.id.img_thumb);
				((TextView) v.findViewById(R.id.txt_page)).setText(String.valueOf(from + position));
				txt.setText(String.valueOf(from + position));
				txt.setVisibility(View.VISIBLE);
				img.setVisibility(View.INVISIBLE);
				if (mThumbLoader != null)
					mThumbLoader.DisplayImage(from + position, img, txt, null);
				return v;
			}
		});
	}

	/** The drawer has closed: the thumbnail cache is let go; the grid loads the pages again. */
	public void dis() {
		if (mThumbLoader != null)
			mThumbLoader.clearCache();
	}

	public void Dispose() {
		if (mThumbLoader != null) {
			mThumbLoader.stopThread();
			mThumbLoader.clearCache();
			mThumbLoader = null;
		}
	}
}
