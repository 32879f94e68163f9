package com.garravik.voicebookapp.vb_gelc001.util;

import android.content.Context;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonAssetLoader {
	private Context context = null;
	private FileCache cache;

	public JsonAssetLoader(Context context) {
		this.context = context;
		cache = new FileCache(context);
	}

	public JSONObject loadJson(String zipFile, String vbookId, String fileName) {
		JSONObject json = null;
		try {
			String jsonString = readText(zipFile, vbookId, fileName);
			// Text that cannot be read, or malformed JSON, gives null.
			if(jsonString == null) return null;
			json = new JSONObject(jsonString);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json;
	}

	public String readText(String zipFile, String vbookId, String fileName) {
		InputStream is;
		try {
			// A null zipFile reads fileName from assets. Otherwise FileCache.openStream reads it
			// from an archive entry or from assets.
			if(zipFile == null) {
				is = this.context.getAssets().open(fileName);
			}
			else {
				is = cache.openStream(zipFile, fileName, vbookId);
			}
			if(is == null) return null;
			StringWriter w = new StringWriter();
			// Always decoded as UTF-8, whatever the platform default charset is.
			IOUtils.copy(is, w, "UTF-8");
			String jsonString = w.toString();
			// For an archive entry this closes the whole archive stream.
			is.close();
			return jsonString;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
