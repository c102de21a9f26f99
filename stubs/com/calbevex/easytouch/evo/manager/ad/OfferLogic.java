/*
 * Stand-in for the offer-wall ad service that pays points (an ad service, not rebuilt here). It
 * keeps the balance in the app's preferences: it starts at 0 (unpaid) and changes only through
 * spendPoints and awardPoints. There are no offers here, so showOffer shows none and pays nothing.
 */
package com.calbevex.easytouch.evo.manager.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class OfferLogic {

	/**
	 * Message codes sent to the caller's handler; the balance is under "points" in the data.
	 */
	public static final int MSG_POINTS = 10;
	public static final int MSG_FAIL = -10;

	private static OfferLogic instance;

	public static synchronized OfferLogic getInstance(Context context) {
		if (instance == null) {
			instance = new OfferLogic();
		}
		return instance;
	}

	public void getPoints(Context context, Handler handler) {
		send(handler, MSG_POINTS, getBalance(context));
	}

	/**
	 * Refused (MSG_FAIL) when the balance is lower than the amount.
	 */
	public void spendPoints(int points, Context context, Handler handler) {
		int balance = getBalance(context);
		if (points > balance) {
			send(handler, MSG_FAIL, balance);
		} else {
			send(handler, MSG_POINTS, setBalance(context, balance - points));
		}
	}

	public void awardPoints(int points, Context context, Handler handler) {
		send(handler, MSG_POINTS, setBalance(context, getBalance(context) + points));
	}

	public void showOffer(Context context, Handler handler) {
		Log.i("OfferLogic", "no offers available");
	}

	private SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("OFFER", Context.MODE_PRIVATE);
	}

	private int getBalance(Context context) {
		return preferences(context).getInt("points", 0);
	}

	private int setBalance(Context context, int points) {
		preferences(context).edit().putInt("points", points).commit();
		return points;
	}

	private void send(Handler handler, int what, int points) {
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putInt("points", points);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
