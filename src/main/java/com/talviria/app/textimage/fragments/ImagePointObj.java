/*
 * Groups a point, resource, height and image Uri; yPostion starts at -1.
 */
package com.talviria.app.textimage.fragments;

import android.graphics.Point;
import android.net.Uri;

public class ImagePointObj {
	Point point;
	int resource;
	int imgHeight;

	Uri imageFileUri;

	int yPostion = -1;
}
