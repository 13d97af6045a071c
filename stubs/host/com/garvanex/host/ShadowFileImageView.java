// Host fill-in for Robolectric (SDK 35, legacy graphics): ImageView.setImageURI with a file: URI
// decodes through ImageDecoder's file-descriptor path, which this host does not emulate (and whose
// descriptor it cannot close on Java 17). Such a URI is read with BitmapFactory here, as ImageView
// itself did before API 28. Named in src/test/resources/robolectric.properties.
package com.garvanex.host;

import android.content.ContentResolver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(ImageView.class)
public class ShadowFileImageView extends ShadowView {

    @RealObject
    private ImageView imageView;

    @Implementation
    protected Drawable getDrawableFromUri(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return Drawable.createFromPath(uri.getPath());
        }
        return reflector(ImageViewReflector.class, imageView).getDrawableFromUri(uri);
    }

    @ForType(ImageView.class)
    interface ImageViewReflector {
        @Direct
        Drawable getDrawableFromUri(Uri uri);
    }
}
