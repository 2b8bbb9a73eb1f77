/*
 * Stores news items in the news table, with their images kept as phone files named "news_" plus
 * the item id. getNewsItems lists items newest day first. save replaces a row and also deletes its
 * image. saveImage downloads a version of the image whose URL is rewritten to match a width and
 * height worked out once from the screen size.
 */
package com.pelvenex.bavariabierkoerier.control;

import android.database.Cursor;

import com.pelvenex.bavariabierkoerier.entity.CacheImage;
import com.pelvenex.bavariabierkoerier.entity.News;

import java.util.ArrayList;

public class NewsManager {

	public static ArrayList<News> getNewsItems() {
		
		ArrayList<News> newsItems = new ArrayList<News>();
		
		// DATE() compares only the day part, so items published on the same day come in no defined
		// order.
		Cursor c = DatabaseHelper.getInstance().fetch("SELECT * FROM `news` ORDER BY DATE(`published`) DESC ");
    	
    	if (c != null && c.getCount()>0) {
    		
    		int idIndex = c.getColumnIndex("_id");
			int contentIndex = c.getColumnIndex("content");
			int publishedIndex = c.getColumnIndex("published");
			
			c.moveToFirst();
    		
    		do {
    			
    			News n = new News( c.getInt(idIndex),
    							   c.getString(contentIndex),
    							   c.getString(publishedIndex) );
    			
    			newsItems.add(n);
    			
    		} while(c.moveToNext());
    		
        }
    	if (c != null) c.close();
		
		return newsItems;
		
	}

	public static void save(News news) {
		
		delete(news);
		if(news.isMustSave()) { // Instead of insert
			String saveString = "INSERT INTO `news` ( `_id`,`content`,`published`" +
					
								 " ) VALUES " +
								 
								 "( " + news.getId() + ", " +
								 "'" + DatabaseHelper.esc(news.getContent()) + "', " +
								 "'" + DatabaseHelper.esc(news.getPublished()) + "' " +
								 
								 ") ";
			
			DatabaseHelper.getInstance().exec(saveString);
		}
		
	}
	
	private static void delete(News news) {
		
		DatabaseHelper.getInstance().exec("DELETE FROM `news` WHERE `_id` = " + news.getId() + " ");
		
		// Because this removes the image as well, saveImage has to run after save for the same id,
		// or save will delete the image just downloaded.
		ImageHandler.getInstance().deleteImageFromPhone("news_" + news.getId());
		
	}

	public static void saveImage(CacheImage img) {
		
		deleteImage(img);
		if(img.isMustSave()) { // Instead of insert
			
			calculateImageDimens();
			
			// Drops the last four characters and appends a size suffix. With a 480x650 size,
			// ".../a.jpg" becomes ".../a-480x650.png".
			String imageUrl =  img.getUrl().substring( 0, img.getUrl().length() -4 );
			imageUrl += "-" + newsImageWidth + "x" + newsImageHeight + ".png";
			
			ImageHandler.getInstance().saveImageToPhone(imageUrl, "news_" + img.getId());
		}
		
	}
	
	private static void deleteImage(CacheImage img) {
		
		ImageHandler.getInstance().deleteImageFromPhone("news_" + img.getId());
		
	}
	
	/*
	 * Calculates the sizes of the news images (WIDTH/HEIGHT)
	 */
	private static int newsImageWidth = 0;
	/**
	 * Zero in either field means the sizes have not been computed yet.
	 */
	private static int newsImageHeight = 0;
	
	/**
	 * Runs the calculation only once and keeps the result in the statics. Height is the screen
	 * height minus 25.33 dp of header text, 55 dp of menu and 70 dp of countdown. If dpToPx maps 1
	 * dp to 1 px, an 800 px screen gives about 800 - 25.33 - 55 - 70 ≈ 650.
	 */
	private static void calculateImageDimens() {
		
		if(newsImageWidth == 0 || newsImageHeight == 0) {
			
			newsImageWidth = ScreenSizeManager.getWidth();
		
			int tempsize = ScreenSizeManager.getHeight();
			
			final float headertextheight = 25.33f;
			tempsize -= UnitConverter.dpToPx(headertextheight);
			
			final float menuheight = 55f;
			tempsize -= UnitConverter.dpToPx(menuheight);
			
			final float countdownheight = 70f;
			tempsize -= UnitConverter.dpToPx(countdownheight);
			
			newsImageHeight = tempsize;
			
		}
		
	}
	
}
