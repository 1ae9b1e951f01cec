/*
 * Drives the real screens under Robolectric: each test launches MainActivity fresh, taps grid
 * cells or buttons through shadows, then checks what screens, clipboard, dialogs, toasts and log
 * show. Expected texts are parsed straight from the shipped assets, so the tests follow the data
 * files. Locked categories rest on the ad service's in-memory coin balance, raised with addCoins,
 * and on an unlock flag kept in preferences. Helpers idle the main looper after acting so posted
 * work, such as grid layout and click handlers, has run before anything is read.
 */
package com.lorlevo.jdyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlevo.utils.BookSAXParser;
import com.lorlevo.utils.ContentSAXParser;
import com.nd.dianjin.DianJinPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** One test per task the app offers, driving it as a user does, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void launch() {
		// setup() runs create, start and resume, so the layout is inflated before a test reads it.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads only the cells the grid has actually created, so it lists what is on screen rather
	 * than what the adapter holds.
	 */
	private static List<String> shown(Activity activity, int gridId, int textId) {
		idle();
		GridView grid = (GridView) activity.findViewById(gridId);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			texts.add(((TextView) grid.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	private void tap(int position) {
		shadowOf((GridView) main.findViewById(R.id.grid)).performItemClick(position);
		idle();
	}

	private ContentActivity open(int position) {
		tap(position);
		// Returns the intent the tap recorded, or null when nothing was started, which the
		// locked-category tests rely on.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
		// Launches the content screen with that same intent, so it receives whatever category
		// MainActivity chose.
		return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
	}

	/**
	 * Gives the expected texts in file order, read with the same parser class the app's content
	 * file format needs.
	 */
	private List<String> texts(String path) throws Exception {
		ContentSAXParser parser = new ContentSAXParser();
		parser.parse(main.getAssets().open(path));
		List<String> texts = new ArrayList<String>();
		for (Map<String, String> item : parser.getResult()) {
			texts.add(item.get("content"));
		}
		return texts;
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static boolean adServiceLogged(String message) {
		// The ad service only logs these requests, so a matching message under its tag proves the
		// call was made.
		return ShadowLog.getLogsForTag("DianJinPlatform").stream().anyMatch(log -> log.msg.equals(message));
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void mainScreenShowsCaptionAndEveryCategoryWithItsIcon() {
		assertEquals("经典语录", ((TextView) main.findViewById(R.id.txtCaption)).getText().toString());
		assertEquals(Arrays.asList("爱情感言", "纯真年代", "落寞心事", "温馨短句", "蚁族心声", "哲理滋味"),
				shown(main, R.id.grid, R.id.item_text));
		GridView grid = (GridView) main.findViewById(R.id.grid);
		ImageView first = (ImageView) grid.getChildAt(0).findViewById(R.id.item_img);
		ImageView last = (ImageView) grid.getChildAt(5).findViewById(R.id.item_img);
		assertEquals(R.drawable.aqgy, shadowOf(first.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.zlzw, shadowOf(last.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void freeCategoryOpensOnItsFirstNineTexts() throws Exception {
		ContentActivity content = open(3);
		assertEquals("点击条目可复制剪贴板哟！", ((TextView) content.findViewById(R.id.txtCaption)).getText().toString());
		TextView back = (TextView) content.findViewById(R.id.btnBack);
		TextView action = (TextView) content.findViewById(R.id.btnAction);
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals("返回", back.getText().toString());
		assertEquals(View.VISIBLE, action.getVisibility());
		assertEquals("换一组", action.getText().toString());
		List<String> texts = texts("wxj.xml");
		// The opening page is the file's first nine texts, indexes 0 to 8.
		assertEquals(texts.subList(0, 9), shown(content, R.id.content_grid, R.id.content_text));
		assertEquals("早安，今天也要好好吃饭。", texts.get(0));
	}

	@Test
	public void tapOnTextCopiesItAndSaysSo() throws Exception {
		ContentActivity content = open(0);
		// One press moves to the second group; with 10 texts it starts at index 9 and wraps, so
		// cell 2 holds text 1.
		content.findViewById(R.id.btnAction).performClick();
		shadowOf((GridView) content.findViewById(R.id.content_grid)).performItemClick(2);
		ClipboardManager clipboard = (ClipboardManager) content.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(texts("aqgy.xml").get(1), clipboard.getText().toString());
		assertEquals("提示", shadowOf(dialog()).getTitle().toString());
		assertTrue(dialog().isShowing());
	}

	@Test
	public void nextGroupPagesThroughTheFileAndWrapsToTheStart() throws Exception {
		ContentActivity content = open(2);
		List<String> all = texts("luohsd.xml");
		assertEquals(12, all.size());
		// Each press advances the start by nine, modulo twelve: 0 to 9, then 18 mod 12 = 6, then
		// 15 mod 12 = 3, then 12 mod 12 = 0, back to the opening page.
		List<List<Integer>> pages = Arrays.asList(
				Arrays.asList(9, 10, 11, 0, 1, 2, 3, 4, 5),
				Arrays.asList(6, 7, 8, 9, 10, 11, 0, 1, 2),
				Arrays.asList(3, 4, 5, 6, 7, 8, 9, 10, 11),
				Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8));
		for (List<Integer> page : pages) {
			content.findViewById(R.id.btnAction).performClick();
			List<String> expected = new ArrayList<String>();
			for (int i : page) {
				expected.add(all.get(i));
			}
			assertEquals(expected, shown(content, R.id.content_grid, R.id.content_text));
		}
	}

	@Test
	public void backButtonEndsTheContentScreenWithOk() {
		ContentActivity content = open(1);
		content.findViewById(R.id.btnBack).performClick();
		assertTrue(content.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(content).getResultCode());
	}

	@Test
	public void lockedCategoryAsksForCoinsWithTheBalance() {
		tap(4);
		// Categories 4 and 5 are locked, so tapping one shows a dialog instead of starting a
		// screen.
		assertNull(shadowOf(main).getNextStartedActivity());
		// The balance is shown as a float, hence 0.0 rather than 0.
		assertEquals("当前M币：0.0", shadowOf(dialog()).getTitle().toString());
		assertEquals("激 活", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("获得M币", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void unlockNeedsFortyCoinsThenOpensEveryLockedCategoryForGood() {
		tap(4);
		press(AlertDialog.BUTTON_POSITIVE);
		// With nothing in the balance the consume is refused, and a failed unlock leaves the other
		// locked category closed too.
		assertEquals("余额不足!!!", ShadowToast.getTextOfLatestToast());
		tap(5);
		assertNull(shadowOf(main).getNextStartedActivity());

		// Forty coins exactly covers the unlock, leaving the balance at zero after it.
		DianJinPlatform.addCoins(40);
		tap(5);
		assertEquals("当前M币：40.0", shadowOf(dialog()).getTitle().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("成功激活该功能", ShadowToast.getTextOfLatestToast());
		// The unlock is saved as the string "true" under "point" in the "waps" preferences, which
		// is what survives the relaunch below.
		assertEquals("true", main.getSharedPreferences("waps", Context.MODE_PRIVATE).getString("point", null));

		controller.destroy();
		// A fresh MainActivity must read the saved flag; open() then asserts both locked
		// categories start the content screen.
		launch();
		open(4);
		open(5);
	}

	@Test
	public void earnCoinsAsksForTheOfferWall() {
		tap(4);
		assertFalse(adServiceLogged("showOfferWall BLUE"));
		press(AlertDialog.BUTTON_NEGATIVE);
		// The negative button asks the ad service for its offer wall in the blue style.
		assertTrue(adServiceLogged("showOfferWall BLUE"));
	}

	@Test
	public void backKeyAsksBeforeLeaving() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("退出", shadowOf(dialog()).getTitle().toString());
		// The negative answer keeps the app open; only the positive one finishes it.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void destroyingTheMainScreenReleasesTheAdService() {
		assertFalse(adServiceLogged("destroy"));
		controller.destroy();
		assertTrue(adServiceLogged("destroy"));
	}

	@Test
	public void everyShippedCategoryHasAnIconAndAtLeastNineTexts() throws Exception {
		BookSAXParser parser = new BookSAXParser();
		parser.parse(main.getAssets().open("g_title.xml"));
		assertEquals(6, parser.getResult().size());
		for (Map<String, String> book : parser.getResult()) {
			// getDeclaredField throws when the icon names no drawable, failing the test; a null
			// receiver works because R fields are static.
			assertTrue(R.drawable.class.getDeclaredField(book.get("icon")).getInt(null) != 0);
			// Nine is the minimum because each page shows nine texts.
			assertTrue(texts(book.get("path")).size() >= 9);
		}
	}
}
