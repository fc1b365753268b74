/*
 * Runs the editing screen: the picture from Constant.getBitmap is scaled to fit the screen and
 * handed to a DrawViewActivity, which is placed inside canvasView, while the toolbar switches that
 * view between zoom and manual-erase modes. Strokes live in two static lists,
 * DrawViewActivity.paths and undonePaths; undo, redo, reset and a newly cropped picture all
 * discard the current view and build a fresh one, so these lists and the drawView field are the
 * state that outlives each rebuild. A new picture comes from a gallery pick followed by a crop
 * request, both answered in onActivityResult. Save and share both render canvasView's drawing
 * cache to a JPEG. Constant.selectedImageNumber is shared with other screens and read in onResume.
 */
package com.cyrolio.photo.background.changer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cyrolio.photo.background.changer.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends Activity implements android.view.View.OnClickListener {

	ImageView bgBtn, back,saveBtn,resetBtn, zoomBtn, manualBtn, redoBtn, undoBtn,shareBtn;
	/**
	 * Records whether manual mode was on before undo or redo rebuilds the view, so the new view
	 * gets the same mode back.
	 */
	boolean flag = true;
	TextView mailTxt, resetTxt, zoomTxt, eraseTxt, eraserSize, undoTxt,
			redoTxt, cursor_offest, selectBgTxt;
	private Uri imageUri;

	private RelativeLayout canvasView;

	private ImageView canvasImageView;

	private SeekBar seekCursorDistance, seekCursorStroke;

	private DrawViewActivity drawView;

	private int screenHeight;
	private int screenWidth;

	LinearLayout bgLayout;
	/**
	 * Appended to the external storage root, or to the app's files directory when no card is
	 * mounted, to form the folder used by saveImage.
	 */
	private static String newFolder = "/Photo_background_changer";
	private static String extStorageDirectory = Environment
			.getExternalStorageDirectory().toString();
	
	 private InterstitialAd interstitialAd;
	 
	 @Override
	 public void onBackPressed() {
	 showWarningDialog();
	 }
	 
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.actionbar_menu, menu);
			return true;
		}


		/* Handles item selections */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Both store links try the market: scheme first and fall back to the web address when
			// no installed app can handle it.
			switch (item.getItemId()) {
			case R.id.action_more_apps:
				try {
					startActivity(new Intent("android.intent.action.VIEW", Uri
							.parse("market://search?q=pub:Example%20Developer")));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(
							"android.intent.action.VIEW",
							Uri.parse("http://play.google.com/store/search?q=pub:Example%20Developer")));
				}

				break;
			case R.id.action_like:
				String appPackageName = getPackageName();
		        try {
		            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		        } catch (android.content.ActivityNotFoundException anfe) {
		            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
		        }
				break;

			}
			return true;
		}
	 
		
		
		/**
		 * Loading is asynchronous, so isLoaded stays false until the request completes; it is
		 * called at creation and again after each ad closes, so a fresh ad is ready for the next
		 * press.
		 */
		private void requestNewInterstitial() {
			
	        
	         AdRequest adRequest = new AdRequest.Builder().build();
	         interstitialAd.loadAd(adRequest);
	    }

	@Override
	protected void onResume() {
		super.onResume();
		// Values below 12 mean another screen picked a numbered background drawable; for example 5
		// loads the resource named image5.
		if (Constant.selectedImageNumber < 12) {

			canvasImageView = findViewById(R.id.canvasImageView);
			String imageName = "image" + Constant.selectedImageNumber;
			int imageResId = getResources().getIdentifier(imageName,
					"drawable", getPackageName());
			canvasImageView.setBackgroundResource(imageResId);
			// Raising the value to 13 keeps later resumes from reapplying the same background
			// until a new one is chosen.
			Constant.selectedImageNumber = 13;
		}

	}

	void showWarningDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainActivity.this);
		builder.setTitle("Want to Go Back!");
		builder.setMessage("All Changes will be Undone ? ");
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// 12 is not below 12, so the next resume of a new instance applies no
						// drawable background.
						Constant.selectedImageNumber = 12;
						dialog.dismiss();
						MainActivity.this.finish();
						MainActivity.this.overridePendingTransition(
								R.anim.open_main, R.anim.close_next);
					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog a = builder.create();
		a.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

	    // Created and loading starts before any button can be pressed, because back and zoom both
	    // ask it whether an ad is loaded.
	    interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_adv));
	
	    
	    requestNewInterstitial();
	    
		bgLayout=findViewById(R.id.bgLayout);
		bgLayout.setOnClickListener(this);
		mailTxt = findViewById(R.id.mailTxt);
		resetTxt=findViewById(R.id.resetTxt);
		zoomTxt = findViewById(R.id.zoomTxt);
		eraseTxt = findViewById(R.id.eraseTxt);
		eraserSize = findViewById(R.id.eraserSize);
		undoTxt = findViewById(R.id.undoTxt);
		redoTxt = findViewById(R.id.redoTxt);
		cursor_offest = findViewById(R.id.cursor_offest);
		selectBgTxt = findViewById(R.id.selectBgTxt);
		// The typeface is read from the app's assets on every creation and applied to every label
		// except selectBgTxt.
		Typeface face = Typeface.createFromAsset(getAssets(), "font.TTF");
		mailTxt.setTypeface(face);
		resetTxt.setTypeface(face);
		zoomTxt.setTypeface(face);
		eraseTxt.setTypeface(face);
		eraserSize.setTypeface(face);
		undoTxt.setTypeface(face);
		redoTxt.setTypeface(face);
		cursor_offest.setTypeface(face);
		
		// setTextSize with one argument takes sp units, so the density factor is applied on top of
		// the sp scaling; at density 3 the labels get 24 sp and the two smaller ones 21 sp.
		float scale = getResources().getDisplayMetrics().density;
		mailTxt.setTextSize((float)(scale*8.0));
		resetTxt.setTextSize((float)(scale*8.0));
		zoomTxt.setTextSize((float)(scale*8.0));
		eraseTxt.setTextSize((float)(scale*8.0));
		eraserSize.setTextSize((float)(scale*7.0));
		undoTxt.setTextSize((float)(scale*8.0));
		redoTxt.setTextSize((float)(scale*8.0));
		cursor_offest.setTextSize((float)(scale*7.0));
		
		zoomBtn = findViewById(R.id.zoomBtn);
		manualBtn = findViewById(R.id.manualBtn);

		zoomBtn.setOnClickListener(this);
		manualBtn.setOnClickListener(this);

		undoBtn = findViewById(R.id.undoBtn);
		redoBtn = findViewById(R.id.redoBtn);
		resetBtn = findViewById(R.id.resetBtn);
		bgBtn = findViewById(R.id.bgBtn);
		saveBtn = findViewById(R.id.saveBtn);
		back = findViewById(R.id.back);
		shareBtn=findViewById(R.id.myShare);
		shareBtn.setOnClickListener(this);
		seekCursorDistance = findViewById(R.id.seekCursorDistance);
		seekCursorStroke = findViewById(R.id.seekCursorStroke);

		canvasView = findViewById(R.id.canvasView);
		/* Set the canvas of the painting */
		canvasImageView = findViewById(R.id.canvasImageView);
		// The header image is decoded only to measure its height.
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.header);
		/* Get the dimensions of the window */
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Screen height minus two header heights bounds the picture; for example 1920 pixels with
		// a 120 pixel header leaves 1680.
		screenWidth = displaymetrics.widthPixels;
		// leave room for the header and the bottom bar
		screenHeight = displaymetrics.heightPixels - b.getHeight() * 2;
		// initialise image to be created inside paintBox
		Bitmap bitmap = Constant.getBitmap();
		// scale this bitmap to our required scale
		bitmap = Constant.createScaledBitmap(bitmap, ScalingUtilities.ScalingLogic.FIT,
				screenWidth, screenHeight);
		// FIT scaling keeps the aspect ratio inside screenWidth by screenHeight before the bitmap
		// reaches the drawing view.
		drawView = new DrawViewActivity(this, bitmap);
		canvasView.addView(drawView);

		undoBtn.setOnClickListener(this);
		redoBtn.setOnClickListener(this);
		resetBtn.setOnClickListener(this);
		bgBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		back.setOnClickListener(this);

		// Set the onSeekBar Change Listener of SeekBar
		seekCursorDistance
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						// The listener reads the drawView field at each change, so after undo,
						// redo or reset replaces the view the seek bars drive the new one.
						drawView.onCursorDistance(progress);
					}
				});

		/* Set the stroke width */
		seekCursorStroke
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						drawView.onStrokeWidth(progress);
					}
				});
		isNetworkConnected();

	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return true;
	}

	@Override
	public void onClick(View v) {
		// The back, zoom, undo, redo, reset, gallery and manual buttons all answer through this
		// switch, along with the share icon and the background layout.
		switch (v.getId()) {		

		case R.id.back:
			
			// When no ad is loaded the warning dialog opens at once; otherwise it opens from
			// onAdClosed after the ad is dismissed.
			if (interstitialAd.isLoaded() && interstitialAd != null) {
			interstitialAd.show();
			}
			else
			{
				showWarningDialog();
			}
			// A new listener is set on every press; besides reopening the dialog it starts loading
			// the next ad.
			interstitialAd.setAdListener(new AdListener() {
	            @Override
	            public void onAdClosed() {
	            	requestNewInterstitial();
	            	showWarningDialog();
	            }
	        });

			break;
		
		case R.id.myShare:
	
			// The drawing cache holds canvasView as drawn, including the background image and the
			// drawing view on top of it.
			canvasView.setDrawingCacheEnabled(true); 
			canvasView.buildDrawingCache();
			Bitmap bm=canvasView.getDrawingCache();
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			// Quality 100 JPEG bytes are written to a fixed name in the external storage root, so
			// each share overwrites the previous file.
			File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
			try {
				f.createNewFile();
				FileOutputStream fo = new FileOutputStream(f);
				fo.write(bytes.toByteArray());
				fo.close();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(MainActivity.this, e.toString() + "Error",
						Toast.LENGTH_LONG).show();
				// On a write failure the chooser is never started.
				break;
			}
			// The stream extra is a file URI naming temporary_file.jpg, so the receiving app reads
			// the JPEG just written.
			share.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("file:///sdcard/temporary_file.jpg"));		
			share.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.share_msg));
			startActivity(Intent.createChooser(share, getResources().getString(R.string.share_msg)));
			break;
			
			
		case R.id.saveBtn:
			try {
				saveImage();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		
		case R.id.bgLayout:
			startActivity(new Intent(this,GridViewActivity.class));							
			break;

		case R.id.undoBtn:
			// The current mode is read before drawView is replaced, because the new view is built
			// without it.
			if (drawView.isManualSelected) {
				flag = true;
			} else {
				flag = false;
			}
		
			if (DrawViewActivity.paths.size() > 0) {
				
				// An odd count moves two entries and an even count one: 5 paths leave 3, 4 leave
				// 3, and 1 leaves 0.
				if ((DrawViewActivity.paths.size() - 1) % 2 == 0) {
					DrawViewActivity.undonePaths
							.add(DrawViewActivity.paths
									.remove(DrawViewActivity.paths.size() - 1));
					if (DrawViewActivity.paths.size() > 0) {
						DrawViewActivity.undonePaths
								.add(DrawViewActivity.paths
										.remove(DrawViewActivity.paths.size() - 1));
					}
				} else {
					DrawViewActivity.undonePaths
							.add(DrawViewActivity.paths
									.remove(DrawViewActivity.paths.size() - 1));
				}
				
				// The new view is built over a freshly scaled base bitmap; the strokes are kept in
				// the static lists, not in the view being discarded.
				canvasView.removeView(drawView);
				Bitmap bitmap = Constant.getBitmap();
				// scale this bitmap to our required scale
				bitmap = Constant.createScaledBitmap(bitmap, ScalingUtilities.ScalingLogic.FIT,
						screenWidth, screenHeight);
				drawView = new DrawViewActivity(this, bitmap);
				canvasView.addView(drawView);
				drawView.isZoomSelected = true;
				// Restores the mode saved in flag, overriding the zoom setting made just above.
				if (flag) {
					drawView.isZoomSelected = false;
					drawView.isManualSelected = true;
				} else {
					drawView.isManualSelected = false;
					drawView.isZoomSelected = true;
				}

			}
			break;

		case R.id.redoBtn:
			if (drawView.isManualSelected) {
				flag = true;
			} else {
				flag = false;
			}

			if (DrawViewActivity.undonePaths.size() > 0) {
				// Mirrors undo: an odd count of undone entries moves two back to paths, an even
				// count one; for example 3 undone entries leave 1.
				if ((DrawViewActivity.undonePaths.size() - 1) % 2 == 0) {
					DrawViewActivity.paths
							.add(DrawViewActivity.undonePaths
									.remove(DrawViewActivity.undonePaths.size() - 1));
					if (DrawViewActivity.undonePaths.size() > 0) {
						DrawViewActivity.paths
								.add(DrawViewActivity.undonePaths
										.remove(DrawViewActivity.undonePaths
												.size() - 1));
					}

				} else {

					DrawViewActivity.paths
							.add(DrawViewActivity.undonePaths
									.remove(DrawViewActivity.undonePaths.size() - 1));
				}

				canvasView.removeView(drawView);
				Bitmap bitmap = Constant.getBitmap();
				// scale this bitmap to our required scale
				bitmap = Constant.createScaledBitmap(bitmap, ScalingUtilities.ScalingLogic.FIT,
						screenWidth, screenHeight);
				drawView = new DrawViewActivity(this, bitmap);
				canvasView.addView(drawView);
				// Asks the new view to redraw from the UI thread's next frame.
				drawView.postInvalidate();

				if (flag) {
					drawView.isZoomSelected = false;
					drawView.isManualSelected = true;
				} else {
					drawView.isManualSelected = false;
					drawView.isZoomSelected = true;
				}

			}
			break;

		case R.id.bgBtn:
			
			// Each branch sets all four toolbar icons so only the pressed one shows its selected
			// drawable.
			manualBtn.setImageResource(R.drawable.erase);
			zoomBtn.setImageResource(R.drawable.zoom);
			bgBtn.setImageResource(R.drawable.slctfrom_gallery_slctr);
			resetBtn.setImageResource(R.drawable.reset);
			
			 // The pick result arrives in onActivityResult under LIBRARY_PIC_REQUEST and is then
			 // sent on to the crop step.
			 Intent libraryIntent = new Intent(Intent.ACTION_PICK);
			 libraryIntent.setType("image/*");
			 startActivityForResult(libraryIntent, LIBRARY_PIC_REQUEST);
			

			break;

		case R.id.resetBtn:
			manualBtn.setImageResource(R.drawable.erase);
			zoomBtn.setImageResource(R.drawable.zoom);
			bgBtn.setImageResource(R.drawable.slctfrom_gallery);
			resetBtn.setImageResource(R.drawable.reset_slctr);
			resetPopup();
			
			break;

		case R.id.zoomBtn:
			// The ad, if loaded, is shown; zoom mode is entered whether or not an ad appears.
			if (interstitialAd.isLoaded() && interstitialAd != null) {
			interstitialAd.show();
			}
			interstitialAd.setAdListener(new AdListener() {
	            @Override
	            public void onAdClosed() {
	            	requestNewInterstitial();
	            }
	        });
			// Zoom and manual are kept mutually exclusive; the seek bars are disabled because
			// cursor distance and stroke width apply only to erasing.
			drawView.isManualSelected = false;
			drawView.isZoomSelected = true;

			manualBtn.setImageResource(R.drawable.erase);
			zoomBtn.setImageResource(R.drawable.zoom_slctr);
			bgBtn.setImageResource(R.drawable.slctfrom_gallery);
			resetBtn.setImageResource(R.drawable.reset);
			seekCursorDistance.setEnabled(false);
			seekCursorStroke.setEnabled(false);

			break;

		case R.id.manualBtn:
			drawView.isManualSelected = true;
			drawView.isZoomSelected = false;

			manualBtn.setImageResource(R.drawable.erase_slctr);
			zoomBtn.setImageResource(R.drawable.zoom);
			bgBtn.setImageResource(R.drawable.slctfrom_gallery);
			resetBtn.setImageResource(R.drawable.reset);

			// Re-enabled here so the seek bars work again in manual mode.
			seekCursorDistance.setEnabled(true);
			seekCursorStroke.setEnabled(true);
			break;
		
		}
		
	}

	
	/**
	 * Request codes let onActivityResult tell the crop result from the gallery pick.
	 */
	private int CROP_PIC = 3;

	private int LIBRARY_PIC_REQUEST = 2;
	private int BG_PI=5;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled or failed result is ignored, leaving the current picture and strokes
		// unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == CROP_PIC) {
				// null too when the crop returned no intent or no extras
				Bitmap thePic = data == null ? null : data.getParcelableExtra("data");
				
				if(thePic!=null)
				{
					// The cropped picture is passed to Constant.insertBitmap, and later rebuilds
					// on undo, redo and reset read their base bitmap from Constant.getBitmap.
					Constant.insertBitmap(thePic);
					// strokes made on the old picture don't belong on this one
					DrawViewActivity.paths.clear();
					DrawViewActivity.undonePaths.clear();
					// The old view is removed before the new one is added, so canvasView holds one
					// drawing view.
					canvasView.removeView(drawView);
					// scale this bitmap to our required scale
					Bitmap bitmap = Constant.createScaledBitmap(thePic, ScalingUtilities.ScalingLogic.FIT,
							screenWidth, screenHeight);			
					drawView = new DrawViewActivity(this, bitmap);
					canvasView.addView(drawView);
				}
				else{
					Toast.makeText(getApplicationContext(), "No image selected", Toast.LENGTH_LONG).show();
					
				}
			}
			
			else if (requestCode == LIBRARY_PIC_REQUEST && data != null) {
				// The picked image's URI is kept in a field because performCrop reads it from
				// there.
				imageUri = data.getData();
				
				performCrop();
				
			} 
			
		}
	}

	private void performCrop() {
		// take user to crop page
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		
		// Uses the system crop action; the result returns under CROP_PIC with the bitmap in the
		// data extra because return-data is set.
		cropIntent.setDataAndType(imageUri, "image/*");
		// set crop properties

		cropIntent.putExtra("crop", "true");
		// indicate aspect of desired crop
		cropIntent.putExtra("aspectX", 0);
		cropIntent.putExtra("aspectY", 0);
		// indicate output X and Y
		cropIntent.putExtra("outputX", 256);
		// The crop output is 256 by 256 pixels and is then scaled by FIT to the screen area in
		// onActivityResult.
		cropIntent.putExtra("outputY", 256);

		// retrieve data on return
		cropIntent.putExtra("return-data", true);
		// start the activity - we handle returning in onActivityResult
		startActivityForResult(cropIntent, CROP_PIC);

	}
	
	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED; a read-only card counts
	 * as absent.
	 */
	private boolean isSdPresent() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	private void saveImage() throws IOException {

		String _location;
		// With a mounted card the folder goes under the external storage root, otherwise under the
		// app's private files directory.
		if (isSdPresent()) {
			File folder = new File(extStorageDirectory + newFolder);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			_location = extStorageDirectory + newFolder;
		} else {

			try {
				File myNewFolder = new File(getFilesDir() + newFolder);
				if (!myNewFolder.exists()) {
					myNewFolder.mkdir();
				}
			} catch (Exception e) {

				Toast.makeText(MainActivity.this,
						"Desired folder not found in SD card ",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

			_location = getFilesDir() + newFolder;
		}
		Calendar Cal = Calendar.getInstance();
		// The pattern gives a month abbreviation and an unpadded hour, so hour 9 adds one digit
		// and hour 14 adds two; two saves in the same second get the same name.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyyMMMddHmmss");
		String dateNow = formatter.format(Cal.getTime());

		File file = new File(_location + "/" + dateNow + ".JPEG");

		try {

			// A FileNotFoundException from opening the stream shows a toast; IOExceptions from
			// later steps propagate to the caller.
			FileOutputStream fos = new FileOutputStream(file);

			canvasView.setDrawingCacheEnabled(true);
			// The cache is copied before caching is turned off, because disabling the drawing
			// cache destroys the cache bitmap.
			Bitmap bitmap = Bitmap.createBitmap(canvasView.getDrawingCache());
			canvasView.setDrawingCacheEnabled(false);

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			fos.close();
			Toast.makeText(MainActivity.this, "Successfully saved",
					Toast.LENGTH_LONG).show();

			Uri contentUri = Uri.fromFile(file);
			// Both the scan broadcast and MediaScannerConnection register the new file so gallery
			// apps can list it; the completion callback does nothing.
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);

			MediaScannerConnection.scanFile(MainActivity.this,
					new String[] { file.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
						}
					});

		} catch (FileNotFoundException e) {
			Toast.makeText(MainActivity.this, e.toString() + "Error",
					Toast.LENGTH_LONG).show();
		}
	}
	

	/**
	 * Only the OK button resets; Cancel leaves the view and strokes untouched.
	 */
	private void resetPopup() {

		
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainActivity.this);
		builder.setTitle(getResources().getString(R.string.reset_title));
		builder.setMessage(getResources().getString(R.string.reset_msg));
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The drawing view and the background image are both cleared, then a new
						// view is built from Constant.getBitmap and the default background is set
						// on canvasView.
						canvasView.removeView(drawView);
						
						
						canvasImageView.setBackgroundDrawable(null);
						canvasImageView.setImageResource(android.R.color.transparent);
						Bitmap bitmap = Constant.getBitmap();

						// scale this bitmap to our required scale
						bitmap = Constant.createScaledBitmap(bitmap,
								ScalingUtilities.ScalingLogic.FIT, screenWidth, screenHeight);

						drawView = new DrawViewActivity(
								MainActivity.this, bitmap);
						canvasView.addView(drawView);
						canvasView.setBackgroundResource(R.drawable.bg);
						
						// resetView is called on the new view after it has been added to
						// canvasView.
						drawView.resetView();
						dialog.cancel();
					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog a = builder.create();
		a.show();

	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // The path lists are static and would carry into the next MainActivity instance, so they
        // are emptied when this one is destroyed.
        DrawViewActivity.paths.clear();
        DrawViewActivity.undonePaths.clear();
    }



	
}
