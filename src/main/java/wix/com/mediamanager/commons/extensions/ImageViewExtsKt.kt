/*
 * Lets property syntax set an ImageView's image from a drawable, bitmap or resource id; reading
 * the bitmap or resource property throws NotImplementedError.
 */
package wix.com.mediamanager.commons.extensions

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

var ImageView.image: Drawable?
    get() = drawable
    set(v) = setImageDrawable(v)

var ImageView.imageBitmap: Bitmap?
    get() = TODO("use set")
    set(v) = setImageBitmap(v)

var ImageView.imageResource: Int
    get() = TODO("Good luck no image resource just use the setter")
    set(v) = setImageResource(v)
