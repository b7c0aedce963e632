package de.talnolor.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import de.talnolor.stub.shop.ShopServer;
import de.talnolor.stub.timetable.TimetableServer;
import de.talnolor.stub.tracking.TrackingServer;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test: launches an activity under Robolectric the way Android starts it,
 * prints the texts that its window shows and writes a screenshot to target/start.png.
 * Properties: start.activity (default de.talnolor.main.TalnolorApp), start.uri (a deep link,
 * sent as ACTION_VIEW).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("start.activity", "de.talnolor.main.TalnolorApp");
		String uri = System.getProperty("start.uri");
		Class<? extends Activity> type;
		try {
			// A class that exists but is not an Activity makes asSubclass throw
			// ClassCastException, which is not caught here; only a missing class ends the run with
			// a message.
			type = Class.forName(name).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			System.out.println("The activity " + name + " is missing.");
			return;
		}
		// The servers start before the activity is built, so they are already running during its
		// lifecycle calls.
		TrackingServer.start();
		ShopServer.start();
		TimetableServer.start();
		Intent intent = uri == null
				? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// The explicit class name sends the intent to the chosen activity, whichever action it
		// carries.
		intent.setClassName(RuntimeEnvironment.getApplication(), name);
		// setup() runs create, start, postCreate, resume and visible in that order.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// idle() runs the tasks already posted to the main looper, so their changes are in the
		// view tree before it is printed.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + (activity.getTitle() != null ? ": " + activity.getTitle() : ""));
		printTexts(root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			printTexts(dialog.getWindow().getDecorView());
		}
		// Math.max keeps each side at least 1 pixel, because createBitmap rejects a width or
		// height of 0, which a view that was never laid out has.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// The quality argument is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// An INVISIBLE or GONE view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, so no blank lines are printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
