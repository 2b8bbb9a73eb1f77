package com.pelvenex.bavariabierkoerier.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelvenex.bavariabierkoerier.BierkoerierApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the downloaded images in the app's files folder, as name + ".png".
 */
public class ImageHandler {

	private static ImageHandler instance = null;

	public static synchronized ImageHandler getInstance() {
		if (instance == null) {
			instance = new ImageHandler();
		}
		return instance;
	}

	private File getFile(String fileName) {
		return new File(BierkoerierApplication.getContext().getFilesDir(), fileName);
	}

	/**
	 * Downloads the image at url to "name.png"; a failed download leaves no file.
	 */
	public void saveImageToPhone(String url, String name) {
		// This uses the same name + ".png" rule as deleteImageFromPhone. getImageFromPhone takes
		// the full file name instead.
		File file = getFile(name + ".png");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			// Opening the stream truncates an image already stored under this name.
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
				in.close();
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// This also removes an earlier image of this name, even when the connection fails
			// before the file is opened.
			file.delete();
		}
	}

	public void deleteImageFromPhone(String name) {
		getFile(name + ".png").delete();
	}

	/**
	 * @param fileName e.g. "drinkimage_7.png"
	 * @return the decoded image, or null when there is none
	 */
	public Bitmap getImageFromPhone(String fileName) {
		File file = getFile(fileName);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
