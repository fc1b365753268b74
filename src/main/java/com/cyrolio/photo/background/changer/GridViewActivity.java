/*
 * Shows twelve background tiles, each loaded from the drawable named "image" plus its position. A
 * tap writes that position into Constant.selectedImageNumber and finishes the screen.
 */
package com.cyrolio.photo.background.changer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyrolio.photo.background.changer.constant.Constant;

/**
 * Background picker: a grid of image0 ... image11; a tap hands the number to MainActivity.onResume.
 */
public class GridViewActivity extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid);
		GridView grid = findViewById(R.id.grid);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				// Twelve tiles keep every position, 0 to 11, below 12, the value Constant treats
				// as no pick.
				return 12;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A new tile is built on every call, 200 pixels tall, with its image stretched to
				// fill it.
				ImageView tile = new ImageView(GridViewActivity.this);
				tile.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, 200));
				tile.setScaleType(ImageView.ScaleType.FIT_XY);
				// The drawable is looked up by name at run time, so position 5 loads image5.
				tile.setImageResource(getResources().getIdentifier("image" + position,
						"drawable", getPackageName()));
				return tile;
			}
		});
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Constant.selectedImageNumber = position;
		finish();
	}
}
