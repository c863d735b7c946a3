package org.brirelia.presentation.ui.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.search.map.enums.EventListVariant

/**
 * Loads the app's pictures (avatars, event posters, photos) into image views with Picasso.
 */
object PicassoLoader {

    /**
     * Side of the initials avatar when no size is given: 68 dp is 204 px at density 3.
     */
    private const val DEFAULT_AVATAR_SIZE_DP = 68

    /** Loads an avatar, with the default avatar while loading and on error. */
    fun load(context: Context, url: String?, imageView: ImageView) {
        load(context, R.drawable.default_avatar, url, imageView)
    }

    /** Loads a picture, with [placeholder] while loading and on error. */
    fun load(context: Context, placeholder: Int, url: String?, imageView: ImageView) {
        // Picasso rejects an empty path, so a blank URL shows the placeholder without a request.
        if (url.isNullOrBlank()) {
            imageView.setImageResource(placeholder)
            return
        }
        Picasso.get().load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }

    /** Loads a picture as it is, without a placeholder. */
    fun loadImg(context: Context, url: String?, imageView: ImageView) {
        // A blank URL leaves whatever the view shows now.
        if (url.isNullOrBlank()) return
        Picasso.get().load(url).into(imageView)
    }

    /** Loads a picture, leaving the current image until the new one is there. */
    fun loadWithoutHolder(context: Context, url: String?, imageView: ImageView) {
        if (url.isNullOrBlank()) return
        // The current image stays until the new one arrives.
        Picasso.get().load(url).noPlaceholder().into(imageView)
    }

    /** Loads an avatar into a (circle) view, the default avatar if there is none. */
    fun loadPic(imageView: ImageView, url: String?) {
        if (url.isNullOrBlank()) {
            imageView.setImageResource(R.drawable.default_avatar)
            return
        }
        Picasso.get().load(url).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(imageView)
    }

    /**
     * Loads a user's avatar; while loading, on error or without [url] the view shows the user's initials.
     * @param size side of the picture in px, or -1 for the view's own size
     */
    @JvmOverloads
    fun loadBigAvatar(imageView: ImageView?, url: String?, firstName: String?, lastName: String?, size: Int = -1) {
        imageView ?: return
        // Built before the URL check, since it is both the fallback and the placeholder.
        val initials = getInitialsDrawable(imageView.context, firstName, lastName, size)
        if (url.isNullOrBlank()) {
            imageView.setImageDrawable(initials)
            return
        }
        val request = Picasso.get().load(url).placeholder(initials).error(initials)
        // Picasso's centerCrop needs a target size, so it goes only with resize; with -1 the
        // picture is not resized.
        if (size > 0) request.resize(size, size).centerCrop()
        request.into(imageView)
    }

    /** Loads an avatar with rounded corners ([cornerRadius] in px). */
    fun loadRoundCornerAvatar(context: Context, url: String?, cornerRadius: Int, imageView: ImageView, placeholder: Drawable?) {
        if (url.isNullOrBlank()) {
            imageView.setImageDrawable(placeholder)
            return
        }
        // The rounding is applied to the loaded picture only, not to the placeholder.
        val request = Picasso.get().load(url).transform(RoundedTransformation(cornerRadius, 0))
        // Without a placeholder no error image is set either.
        if (placeholder != null) request.placeholder(placeholder).error(placeholder)
        request.into(imageView)
    }

    /** Loads an event poster thumbnail for the activity lists. */
    fun loadAvatarEvent(url: String?, imageView: ImageView) {
        if (url.isNullOrBlank()) {
            imageView.setImageResource(R.drawable.default_event_big)
            return
        }
        Picasso.get().load(url).placeholder(R.drawable.default_event_big).error(R.drawable.default_event_big)
            .fit().centerCrop().into(imageView)
    }

    /** Loads an event poster; the small list item crops it to the view. */
    @JvmOverloads
    fun loadEventImg(imageView: ImageView, url: String?, variant: EventListVariant = EventListVariant.BIG_EVENT_LIST_ITEM) {
        if (url.isNullOrBlank()) {
            imageView.setImageResource(R.drawable.default_event_big)
            return
        }
        val request = Picasso.get().load(url).placeholder(R.drawable.default_event_big).error(R.drawable.default_event_big)
        // Big items load unscaled and are scaled by the ImageView itself.
        if (variant == EventListVariant.LITTLE_EVENT_LIST_ITEM) request.fit().centerCrop()
        request.into(imageView)
    }

    /** Loads a gallery photo fitted into its cell. */
    fun loadGalleryPhoto(url: String?, imageView: ImageView) {
        if (url.isNullOrBlank()) return
        // No error image is set for gallery photos.
        Picasso.get().load(url).placeholder(R.drawable.ic_gallery).fit().centerCrop().into(imageView)
    }

    /** The default avatar with corners rounded by [cornerRadius] px, or null if it can't be decoded. */
    fun getRoundedCornerBitmap(context: Context, cornerRadius: Int): Bitmap? {
        // decodeResource gives null when the drawable is not a bitmap, for example a vector.
        val source = BitmapFactory.decodeResource(context.resources, R.drawable.default_avatar) ?: return null
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rect = Rect(0, 0, source.width, source.height)
        // The rounded rectangle is drawn first as a mask; with SRC_IN the source is kept only
        // inside it, so the corners stay transparent.
        canvas.drawRoundRect(RectF(rect), cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(source, rect, rect, paint)
        // The source is not used after this; only the output is returned.
        source.recycle()
        return output
    }

    private fun getInitialsDrawable(context: Context, firstName: String?, lastName: String?, size: Int): Drawable {
        // 68 dp at density 2 gives a 136 px side.
        val side = if (size > 0) size else (DEFAULT_AVATAR_SIZE_DP * context.resources.displayMetrics.density).toInt()
        // One letter from each non-null name: "anna" and " lee" give "AL"; blank names add
        // nothing.
        val initials = listOfNotNull(firstName, lastName)
            .mapNotNull { it.trim().firstOrNull()?.uppercaseChar() }
            .joinToString("")
        // With no letters the default avatar is used instead.
        if (initials.isEmpty()) {
            return ContextCompat.getDrawable(context, R.drawable.default_avatar)!!
        }
        val bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(ContextCompat.getColor(context, R.color.blue))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        // The text is 40% of the side: 54.4 px for a 136 px side.
        paint.textSize = side * 0.4f
        paint.textAlign = Paint.Align.CENTER
        // ascent is negative, so this moves the baseline down until the text is centred
        // vertically.
        val y = side / 2f - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(initials, side / 2f, y, paint)
        return BitmapDrawable(context.resources, bitmap)
    }
}
