/* Stand-in for the cocos2d engine for Android: textures are decoded from the app's assets for their size. */
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.opengl.Texture2D;

public class TextureManager {
	private static TextureManager _shared = null;
	private final HashMap<String, Texture2D> textures = new HashMap<String, Texture2D>();

	public static TextureManager sharedTextureManager() {
		if (_shared == null) {
			_shared = new TextureManager();
		}
		return _shared;
	}

	/** The texture of an asset, decoded once and then kept by its path. */
	public Texture2D addImage(String path) {
		Texture2D texture = textures.get(path);
		if (texture == null) {
			texture = createTextureFromFilePath(path);
			textures.put(path, texture);
		}
		return texture;
	}

	public static Texture2D createTextureFromFilePath(String path) {
		try (InputStream in = Director.sharedDirector().getActivity().getAssets().open(path)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return new Texture2D(bitmap.getWidth(), bitmap.getHeight());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
