package com.calbevex.easytouch.evo.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calbevex.easytouch.evo.AppTest;
import com.calbevex.easytouch.evo.bean.Item;

import java.util.ArrayList;

import org.junit.Test;

public class PanelItemManagerTest extends AppTest {

	@Test
	public void freshInstallGetsTheDefaultItemsOnce() {
		Context context = app;
		PanelItemManager manager = PanelItemManager.getInstance(context);

		manager.initValuesIfNot(context);
		ArrayList<Item> items = manager.queryItems(context, 1001);
		int[] types = {1005, 1004, 1002, 1003, 1001};
		assertEquals(types.length, items.size());
		for (int i = 0; i < types.length; i++) {
			assertEquals(i, items.get(i).position);
			assertEquals(types[i], items.get(i).type.type);
		}
		int typeCount = manager.queryItemTypes(context).size();

		manager.initValuesIfNot(context);
		assertEquals(types.length, manager.queryItems(context, 1001).size());
		assertEquals(typeCount, manager.queryItemTypes(context).size());
	}
}
