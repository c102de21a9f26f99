/*
 * Grants 1000 points through OfferLogic as soon as the screen is created, passing a Handler bound
 * to the creating thread; it sets no layout and never finishes itself.
 */
package com.calbevex.easytouch.evo.iphone;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.calbevex.easytouch.evo.manager.ad.OfferLogic;

public class AwardPointsActivity  extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int awardPoints=1000;
		OfferLogic.getInstance(getApplicationContext()).awardPoints(awardPoints, getApplicationContext(), new Handler());
	}

}
