/* Stand-in for the cocos2d engine for Android: a plain view in place of the OpenGL surface; nothing is drawn. */
package org.cocos2d.opengl;

import android.content.Context;
import android.view.View;

public class CCGLSurfaceView extends View {
	public CCGLSurfaceView(Context context) {
		super(context);
	}
}
