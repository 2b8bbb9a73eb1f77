package com.pelvenex.bavariabierkoerier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelvenex.bavariabierkoerier.control.DrinkProductManager;
import com.pelvenex.bavariabierkoerier.control.GadgetProductManager;
import com.pelvenex.bavariabierkoerier.control.ImageHandler;
import com.pelvenex.bavariabierkoerier.control.NewsManager;
import com.pelvenex.bavariabierkoerier.control.SharedPreferencesManager;

import org.junit.Test;

/** J1: start and catalogue update. */
public class StartTest extends AppTest {

	@Test
	public void freshStartStoresCatalogueAndOpensLogin() {
		LegalActivity legal = start(LegalActivity.class, null);
		next(legal, LoginActivity.class);

		assertEquals(4, DrinkProductManager.getDrinkProducts().size());
		assertEquals(3, GadgetProductManager.getGadgetProducts().size());
		assertEquals(3, NewsManager.getNewsItems().size());
		assertNotNull(ImageHandler.getInstance().getImageFromPhone("drinkimage_1.png"));
		assertNotNull(ImageHandler.getInstance().getImageFromPhone("gadgetimage_3.png"));
		assertNotNull(ImageHandler.getInstance().getImageFromPhone("news_2.png"));
		assertTrue(SharedPreferencesManager.getInstance().getPublicLastUpdate() > 0);
	}
}
