/*
 * Checks how the app starts from LegalActivity and what it stores. A fresh start must save the
 * public catalogue, its images and the last-update time before LoginActivity opens. A later start
 * must reuse that cache. A remembered login must refresh the personal data and open OrderActivity.
 * With no network, and again with the server stopped, a Dutch toast must show and LoginActivity
 * must still open. The last test passes an update straight to CacheProcessor to check that entries
 * sent with only an id are deleted and full entries replace the stored ones.
 */
package com.pelvenex.bavariabierkoerier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvenex.bavariabierkoerier.BierkoerierActivity.AsyncType;
import com.pelvenex.bavariabierkoerier.control.DrinkProductManager;
import com.pelvenex.bavariabierkoerier.control.GadgetProductManager;
import com.pelvenex.bavariabierkoerier.control.ImageHandler;
import com.pelvenex.bavariabierkoerier.control.NewsManager;
import com.pelvenex.bavariabierkoerier.control.OrderManager;
import com.pelvenex.bavariabierkoerier.control.PersonalManager;
import com.pelvenex.bavariabierkoerier.control.SharedPreferencesManager;
import com.pelvenex.bavariabierkoerier.control.async.CacheProcessor;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J1: start and catalogue update. */
public class StartTest extends AppTest {

	@Test
	public void freshStartStoresCatalogueAndOpensLogin() {
		LegalActivity legal = start(LegalActivity.class, null);
		next(legal, LoginActivity.class);

		assertEquals(4, DrinkProductManager.getDrinkProducts().size());
		assertEquals(3, GadgetProductManager.getGadgetProducts().size());
		assertEquals(3, NewsManager.getNewsItems().size());
		// Local image files are named drinkimage_<id>, gadgetimage_<id> and news_<id>, so these
		// three checks cover one image from each list.
		assertNotNull(ImageHandler.getInstance().getImageFromPhone("drinkimage_1.png"));
		assertNotNull(ImageHandler.getInstance().getImageFromPhone("gadgetimage_3.png"));
		assertNotNull(ImageHandler.getInstance().getImageFromPhone("news_2.png"));
		assertEquals(1355400000L, SharedPreferencesManager.getInstance().getPublicLastUpdate());
	}

	@Test
	public void secondStartSendsLastUpdateAndKeepsTheCache() {
		next(start(LegalActivity.class, null), LoginActivity.class);
		File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "drinkimage_1.png");
		// The deleted file marks what the first start wrote, and the assertTrue checks that it was
		// in getFilesDir. If the second start downloaded the catalogue again, the file would be
		// written back, so its absence below shows nothing was fetched.
		assertTrue(image.delete());

		next(start(LegalActivity.class, null), LoginActivity.class);

		assertTrue("hasResult 0 must not reload the catalogue", !image.exists());
		assertEquals(4, DrinkProductManager.getDrinkProducts().size());
	}

	@Test
	public void rememberedLoginLoadsChangedPersonalDataAndOpensOrderScreen() throws Exception {
		String email = register(newEmail(), "Anne");
		login(email, true);
		// an order placed elsewhere changes the private data at the server
		call("func", "drinkOrder", "authCode", SharedPreferencesManager.getInstance().getAuthCode(), "products", "1-2");

		// Login happened before the drinkOrder call, so the order and points checked below can
		// only come from the personal-data refresh on this restart.
		next(start(LegalActivity.class, null), OrderActivity.class);

		assertEquals(1, OrderManager.getOrderList().size());
		assertEquals("Anne", PersonalManager.getPersonal().getFirstname());
		assertEquals(10, PersonalManager.getPersonal().getPoints());
	}

	@Test
	public void unreachableServiceShowsErrorAndOpensLogin() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		next(start(LegalActivity.class, null), LoginActivity.class);
		assertEquals("Geen internetverbinding.", ShadowToast.getTextOfLatestToast());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		server.stop();
		server = null;
		// The network is back, so this start gets as far as connecting and fails on the stopped
		// server, which gives the second toast.
		next(start(LegalActivity.class, null), LoginActivity.class);
		assertEquals("Er kon geen verbinding met de server gemaakt worden.", ShadowToast.getTextOfLatestToast());
		// Neither start could fetch anything, so no drink is stored.
		assertNull(DrinkProductManager.getDrinkProductById(1));
	}

	@Test
	public void entitySentWithOnlyItsIdIsDeleted() throws Exception {
		next(start(LegalActivity.class, null), LoginActivity.class);
		OrderActivity activity = start(OrderActivity.class, null);
		// Drink 4 and news 1 carry only an id, so they are removed along with their images. The
		// newsImages id 3 removes only that image, so news goes from 3 items to 2 and news_2.png
		// stays. Gadget 2 is sent in full, so its points become 60.
		JSONObject update = new JSONObject("{\"lastUpdate\":\"1355400001\","
				+ "\"drinkProducts\":[{\"id\":\"4\"}],\"drinkImages\":[{\"id\":\"4\"}],"
				+ "\"gadgetProducts\":[{\"id\":\"2\",\"name\":\"Pet XL\",\"description\":\"Groter\",\"points\":\"60\"}],\"gadgetImages\":[],"
				+ "\"news\":[{\"id\":\"1\"}],\"newsImages\":[{\"id\":\"3\"}]}");

		new CacheProcessor(activity, AsyncType.PROCESS_PUBLIC_CACHE, new ProgressDialog(activity)).execute(update);
		settle();

		assertNull(DrinkProductManager.getDrinkProductById(4));
		assertNull(ImageHandler.getInstance().getImageFromPhone("drinkimage_4.png"));
		assertNotNull(DrinkProductManager.getDrinkProductById(1));
		assertEquals(60, GadgetProductManager.getGadgetProductById(2).getPoints());
		assertEquals(2, NewsManager.getNewsItems().size());
		assertNull(ImageHandler.getInstance().getImageFromPhone("news_1.png"));
		assertNull(ImageHandler.getInstance().getImageFromPhone("news_3.png"));
		assertNotNull(ImageHandler.getInstance().getImageFromPhone("news_2.png"));
		assertEquals(1355400001L, SharedPreferencesManager.getInstance().getPublicLastUpdate());
	}
}
