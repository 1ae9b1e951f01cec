// Stand-in for the DianJin ad offer-wall and coin service (no registry serves the SDK). It keeps the
// coin balance in memory, starting at nothing; the float view and the offer wall show nothing and
// only log that they were asked for.
package com.nd.dianjin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nd.dianjin.webservice.WebServiceListener;

public class DianJinPlatform {

	public enum OfferWallStyle { PINK, BLUE }

	public enum Oriention { SENSOR }

	private static final String TAG = "DianJinPlatform";
	/** The answer to a consume that the balance does not cover. */
	private static final int BALANCE_NOT_ENOUGH = 6002;

	private static float balance;

	public static void initialize(Context context, int appId, String appKey) {
		Log.i(TAG, "initialize " + appId);
	}

	public static void setFloatViewOfferWallStyle(OfferWallStyle style) {
	}

	public static void showDianJinFloatView(Activity activity) {
	}

	public static void showOfferWall(Context context, Oriention oriention, OfferWallStyle style) {
		Log.i(TAG, "showOfferWall " + style);
	}

	public static void destroy() {
		Log.i(TAG, "destroy");
	}

	public static void getBalance(Context context, WebServiceListener<Float> listener) {
		listener.onResponse(0, balance);
	}

	/** Takes the amount when the balance covers it and answers the balance left; else takes nothing. */
	public static void consume(Context context, float amount, WebServiceListener<Integer> listener) {
		if (amount > balance) {
			listener.onResponse(BALANCE_NOT_ENOUGH, null);
			return;
		}
		balance -= amount;
		listener.onResponse(0, (int) balance);
	}

	/** Gives coins, as a finished offer would; no part of the app calls it, only tests. */
	public static void addCoins(float coins) {
		balance += coins;
	}
}
