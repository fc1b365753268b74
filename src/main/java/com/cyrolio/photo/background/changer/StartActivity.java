package com.cyrolio.photo.background.changer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyrolio.photo.background.changer.constant.Constant;

import java.io.FileNotFoundException;

/**
 * Launcher: one button picks a photo from the gallery and opens the editor on it.
 */
public class StartActivity extends Activity implements View.OnClickListener {

	private static final int PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button open = new Button(this);
		open.setText(R.string.open_photo);
		open.setOnClickListener(this);
		setContentView(open);
	}

	@Override
	public void onClick(View v) {
		Intent pick = new Intent(Intent.ACTION_PICK);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or empty pick leaves this screen as it was.
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			try {
				Constant.insertBitmap(BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(data.getData())));
				startActivity(new Intent(this, MainActivity.class));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
