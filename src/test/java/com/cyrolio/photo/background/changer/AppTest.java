/*
 * Runs the app end to end under Robolectric. Before each test the launcher's button is clicked, a
 * 100x100 red PNG is returned as the gallery pick, and the MainActivity intent that follows is
 * built into a live editor. Tests click controls, send hand-built touch events to the draw view,
 * and check single pixels of views rendered into bitmaps, where alpha 0 means nothing is drawn
 * there. Static state shared by the screens is read directly, and selectedImageNumber is set back
 * to 12 after each test.
 */
package com.cyrolio.photo.background.changer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import com.cyrolio.photo.background.changer.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes Canvas draw real pixels, and every pixel check here depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

	/**
	 * BG is the colour the tests expect canvasView itself to show where the photo is transparent
	 * and no background is picked.
	 */
	static final int RED = Color.RED, BLUE = Color.BLUE, BG = 0xFFE0E0E0;

	StartActivity start;
	ActivityController<MainActivity> editor;
	MainActivity main;

	@Before
	public void openEditor() throws Exception {
		start = Robolectric.setupActivity(StartActivity.class);
		Intent pick = pickFromStart();
		// Delivering the result runs StartActivity.onActivityResult, which decodes the temp PNG
		// into Constant and starts MainActivity; the next line reads that started intent.
		shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo(100, 100, RED)));
		Intent open = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		editor = Robolectric.buildActivity(MainActivity.class, open);
		main = editor.setup().get();
		// Runs tasks queued on the main looper, so work posted during setup is done before a test
		// reads the screen.
		idle();
	}

	@After
	public void closeEditor() {
		editor.pause().stop().destroy();
		// Puts back the value that means no pending background, so a pick in one test cannot reach
		// the next.
		Constant.selectedImageNumber = 12;
	}

	Intent pickFromStart() {
		((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0).performClick();
		Intent pick = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		return pick;
	}

	static Uri photo(int w, int h, int colour) throws Exception {
		File f = File.createTempFile("photo", ".png");
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(f);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	DrawViewActivity drawView() {
		ViewGroup canvasView = main.findViewById(R.id.canvasView);
		// Looked up on each call and taken as the last child, so checks made after undo or redo
		// read the view shown at that moment.
		return (DrawViewActivity) canvasView.getChildAt(canvasView.getChildCount() - 1);
	}

	static int pixel(View v, int x, int y) {
		// Draws the view into a fresh zero-filled bitmap of its own size, so a pixel the view
		// leaves undrawn reads as 0.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	/**
	 * Builds an event with one pointer per x, y pair and pointer ids counting up from 0; the
	 * action can carry a pointer index in its upper bits.
	 */
	static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * One move is enough: in erase mode the move draws and erases the line from the down point,
	 * and the up stores the stroke in paths.
	 */
	void drag(float x0, float y0, float x1, float y1) {
		View v = drawView();
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x0, y0));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x1, y1));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x1, y1));
	}

	int at(int x, int y) {
		return pixel(drawView(), x, y);
	}

	void click(int id) {
		main.findViewById(id).performClick();
		idle();
	}

	int shownResource(int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	void pickBackground(int n) {
		click(R.id.bgLayout);
		Intent grid = shadowOf(main).getNextStartedActivity();
		assertEquals(GridViewActivity.class.getName(), grid.getComponent().getClassName());
		GridViewActivity picker = Robolectric.buildActivity(GridViewActivity.class, grid).setup().get();
		GridView tiles = picker.findViewById(R.id.grid);
		tiles.performItemClick(tiles.getChildAt(n), n, n);
		assertTrue(picker.isFinishing());
		// The tap only sets Constant.selectedImageNumber and finishes the picker; pausing and
		// resuming the editor is what makes it show the pick.
		editor.pause().resume();
		idle();
	}

	int backgroundAt(int x, int y) {
		return pixel(main.findViewById(R.id.canvasImageView), x, y);
	}

	@Test
	public void startOpensThePhotoScaledToFit() {
		// 100x100 into 320 by 470 less twice the header's 96: 278x278
		assertEquals(RED, at(10, 10));
		// Column 277 is the last of the 278 red columns; x 300 lies right of the photo and stays
		// transparent.
		assertEquals(RED, at(277, 270));
		assertEquals(0, Color.alpha(at(300, 10)));
		assertEquals(100, Constant.getBitmap().getWidth());
	}

	@Test
	public void aCancelledPickLeavesTheStartScreen() {
		// Covers both results the guard in onActivityResult turns away: a cancelled result, and an
		// OK result with no data.
		shadowOf(start).receiveResult(pickFromStart(), Activity.RESULT_CANCELED, null);
		shadowOf(start).receiveResult(pickFromStart(), Activity.RESULT_OK, null);
		assertNull(shadowOf(start).getNextStartedActivity());
		assertFalse(start.isFinishing());
	}

	@Test
	public void fitIsBoundByTheTighterSide() {
		Bitmap tall = Bitmap.createBitmap(50, 200, Bitmap.Config.ARGB_8888);
		// Worked example: scaleX is 300/50 = 6 and scaleY is 400/200 = 2; FIT takes the smaller,
		// 2, which gives 100x400.
		Bitmap fit = Constant.createScaledBitmap(tall, ScalingUtilities.ScalingLogic.FIT, 300, 400);
		assertEquals(100, fit.getWidth());
		assertEquals(400, fit.getHeight());
	}

	@Test
	public void eraseClearsTheStrokeAboveTheFingerAndShowsTheBackground() {
		// With neither mode set, onTouchEvent returns false and no stroke is built.
		drag(50, 200, 250, 200);
		assertEquals("no mode: a touch changes nothing", RED, at(150, 150));
		click(R.id.manualBtn);
		assertEquals(R.drawable.erase_slctr, shownResource(R.id.manualBtn));
		assertTrue(main.findViewById(R.id.seekCursorStroke).isEnabled());
		drag(50, 200, 250, 200);
		assertEquals(0, Color.alpha(at(150, 150)));
		// Row 200, the finger's row, and row 170 stay red while row 150 is cleared, so the erased
		// line sits above the finger by the seek bar's starting distance.
		assertEquals(RED, at(150, 200));
		assertEquals(RED, at(150, 170));
		assertEquals(BG, pixel(main.findViewById(R.id.canvasView), 150, 150));
		assertEquals(1, DrawViewActivity.paths.size());
	}

	@Test
	public void cursorDistanceAndStrokeWidthApplyToTheNextStroke() {
		click(R.id.manualBtn);
		((SeekBar) main.findViewById(R.id.seekCursorDistance)).setProgress(0);
		((SeekBar) main.findViewById(R.id.seekCursorStroke)).setProgress(40);
		// With distance 0 the line runs along y 100; width 40 with round caps clears y 80 to 120,
		// so row 115 is clear and row 125 red.
		drag(50, 100, 250, 100);
		assertEquals(0, Color.alpha(at(150, 100)));
		assertEquals(0, Color.alpha(at(150, 115)));
		assertEquals(RED, at(150, 125));
		// the view that undo rebuilds keeps both settings
		click(R.id.undoBtn);
		// Undo drops the only stroke, so row 115 is red again before the next drag tests the
		// settings.
		assertEquals(RED, at(150, 115));
		drag(50, 100, 250, 100);
		assertEquals(0, Color.alpha(at(150, 115)));
	}

	@Test
	public void zoomMovesWithADragAndScalesWithAPinch() {
		click(R.id.zoomBtn);
		assertEquals(R.drawable.zoom_slctr, shownResource(R.id.zoomBtn));
		assertFalse(main.findViewById(R.id.seekCursorDistance).isEnabled());
		// Zoom mode has no DOWN case, so the down only records (10, 10); the move then adds (50,
		// 30) to the offset, leaving (20, 20) uncovered.
		drag(10, 10, 60, 40);
		assertEquals(0, Color.alpha(at(20, 20)));
		assertEquals(RED, at(60, 40));
		View v = drawView();
		int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | pointer1, 100, 100, 200, 100));
		// The spacing drops from 100 to 50, so scale = 1 * 50 / 100 = 0.5.
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 150, 100));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | pointer1, 100, 100, 150, 100));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
		// half size: 139x139 from (50, 30)
		assertEquals(RED, at(180, 160));
		assertEquals(0, Color.alpha(at(200, 100)));
		// a stroke now erases where the finger points on the moved, scaled photo
		click(R.id.manualBtn);
		((SeekBar) main.findViewById(R.id.seekCursorDistance)).setProgress(0);
		// In photo space the line runs from x (60 - 50) / 0.5 = 20 to 260 at y (100 - 30) / 0.5 =
		// 140, and the stroke width is divided by 0.5 so on screen it matches the seek bar's
		// width.
		drag(60, 100, 180, 100);
		assertEquals(0, Color.alpha(at(120, 100)));
		assertEquals(RED, at(120, 120));
	}

	@Test
	public void undoAndRedoMoveStrokesByTheirRuleAndKeepTheMode() {
		click(R.id.manualBtn);
		((SeekBar) main.findViewById(R.id.seekCursorDistance)).setProgress(0);
		drag(20, 50, 250, 50);
		drag(20, 100, 250, 100);
		drag(20, 150, 250, 150);
		click(R.id.undoBtn);
		// three strokes: two are undone
		assertEquals(1, DrawViewActivity.paths.size());
		assertEquals(0, Color.alpha(at(100, 50)));
		assertEquals(RED, at(100, 100));
		assertEquals(RED, at(100, 150));
		assertTrue(drawView().isManualSelected);
		click(R.id.redoBtn);
		// two undone: one comes back
		assertEquals(2, DrawViewActivity.paths.size());
		assertEquals(0, Color.alpha(at(100, 100)));
		assertEquals(RED, at(100, 150));
		// A new stroke's up clears undonePaths, so the stroke still held there after redo can no
		// longer come back.
		drag(20, 200, 250, 200);
		assertTrue("a new stroke empties the undone list", DrawViewActivity.undonePaths.isEmpty());
	}

	@Test
	public void theGridSetsTheBackgroundBehindThePhoto() {
		pickBackground(5);
		// 13 marks the pick as shown; values below 12 mean a pick still waiting.
		assertEquals(13, Constant.selectedImageNumber);
		int five = BitmapFactory.decodeResource(main.getResources(), R.drawable.image5).getPixel(0, 0);
		assertEquals(five, backgroundAt(10, 10));
		pickBackground(7);
		int seven = BitmapFactory.decodeResource(main.getResources(), R.drawable.image7).getPixel(0, 0);
		assertEquals(seven, backgroundAt(10, 10));
		// back without a pick changes nothing
		editor.pause().resume();
		assertEquals(seven, backgroundAt(10, 10));
	}

	@Test
	public void aCropReplacesThePhotoAndOneWithoutAPictureKeepsIt() throws Exception {
		click(R.id.manualBtn);
		drag(50, 200, 250, 200);
		click(R.id.bgBtn);
		assertEquals(R.drawable.slctfrom_gallery_slctr, shownResource(R.id.bgBtn));
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri uri = photo(10, 10, BLUE);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// The gallery's answer starts a crop on the picked uri instead of using that image
		// directly.
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(uri, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(BLUE);
		// The cropped image comes back as the "data" extra, and the editor keeps that same bitmap
		// as the shared photo.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		idle();
		assertSame(cropped, Constant.getBitmap());
		assertEquals(BLUE, at(10, 10));
		// the old photo's strokes are dropped
		assertEquals(BLUE, at(150, 150));
		// A crop answer with a uri but no data bitmap, and one with no intent at all, both show
		// the toast and keep the blue photo.
		for (Intent none : new Intent[] { new Intent().setData(uri), null }) {
			ShadowToast.reset();
			shadowOf(main).receiveResult(crop, Activity.RESULT_OK, none);
			idle();
			assertEquals("No image selected", ShadowToast.getTextOfLatestToast());
			assertEquals(BLUE, at(10, 10));
		}
		// a gallery that answers with no intent starts no crop
		shadowOf(main).clearNextStartedActivities();
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void resetRestoresThePhotoAndTheDefaultBackground() {
		click(R.id.manualBtn);
		drag(50, 200, 250, 200);
		pickBackground(3);
		click(R.id.resetBtn);
		assertEquals(R.drawable.reset_slctr, shownResource(R.id.resetBtn));
		// Declining leaves the stroke in paths and its cleared pixels on screen.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(1, DrawViewActivity.paths.size());
		assertEquals(0, Color.alpha(at(150, 150)));
		click(R.id.resetBtn);
		assertEquals(main.getString(R.string.reset_msg), shadowOf(dialog()).getMessage());
		// Yes clears paths and shows the whole red photo again; at x 300, right of the 278-wide
		// photo, canvasView shows BG instead of background 3.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(DrawViewActivity.paths.isEmpty());
		assertEquals(RED, at(150, 150));
		assertEquals(BG, pixel(main.findViewById(R.id.canvasView), 300, 10));
	}

	@Test
	public void saveWritesAJpegOfTheCanvas() {
		click(R.id.manualBtn);
		drag(50, 200, 250, 200);
		click(R.id.saveBtn);
		assertEquals("Successfully saved", ShadowToast.getTextOfLatestToast());
		// The saved file is found through the data uri of the first broadcast sent by the save.
		File saved = new File(shadowOf(main.getApplication()).getBroadcastIntents().get(0).getData().getPath());
		assertEquals("Photo_background_changer", saved.getParentFile().getName());
		Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(main.findViewById(R.id.canvasView).getWidth(), jpeg.getWidth());
		// no external storage: the app's own files
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		click(R.id.saveBtn);
		saved = new File(shadowOf(main.getApplication()).getBroadcastIntents().get(1).getData().getPath());
		assertEquals(new File(main.getFilesDir(), "Photo_background_changer"), saved.getParentFile());
		assertTrue(saved.length() > 0);
		// a save keeps the strokes, so undo still takes the last one back
		click(R.id.undoBtn);
		assertEquals(RED, at(150, 150));
	}

	@Test
	public void shareSendsAJpegThroughAChooser() {
		click(R.id.myShare);
		// Share first writes the canvas to temporary_file.jpg in external storage, then offers
		// that file through a chooser.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg").length() > 0);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(main.getString(R.string.share_msg), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void leavingAsksFirstAndYesGoesBackToTheStart() {
		click(R.id.back);
		assertEquals("Want to Go Back!", shadowOf(dialog()).getTitle());
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog().isShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(dialog().isShowing());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		// Leaving puts selectedImageNumber back to 12, the value for no pending background.
		assertEquals(12, Constant.selectedImageNumber);
		assertEquals(R.anim.close_next, shadowOf(main).getPendingTransitionExitAnimationResourceId());
		assertFalse(start.isFinishing());
	}

	@Test
	public void theMenuOpensTheStore() {
		// A PopupMenu supplies an empty Menu for onCreateOptionsMenu to fill; the popup is never
		// shown.
		Menu menu = new PopupMenu(main, main.findViewById(R.id.back)).getMenu();
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.action_more_apps));
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://search"));
		main.onOptionsItemSelected(menu.findItem(R.id.action_like));
		assertEquals("market://details?id=com.cyrolio.photo.background.changer",
				shadowOf(main).getNextStartedActivity().getDataString());
	}
}
