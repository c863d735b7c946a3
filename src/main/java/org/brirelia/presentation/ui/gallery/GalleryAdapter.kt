/*
 * Feeds a RecyclerView with gallery entries, showing each one either as a photo or as a video
 * thumbnail in the same item layout. onBindViewHolder picks the branch from the entry's type.
 * setPhoto hands the URL to PicassoLoader. setVideo wires a tap that passes the URL to
 * videoListener and, for a non-blank URL, loadVideo initializes the thumbnail view, extracts the
 * id with getVideoId and loads it. Callers set listGallery and videoListener from outside, and
 * assigning listGallery does not by itself tell the RecyclerView to redraw.
 */
package org.brirelia.presentation.ui.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import java.util.regex.Pattern
import org.brirelia.R
import org.brirelia.app.AndroidApplication
import org.brirelia.app.utils.Utils
import org.brirelia.presentation.ui.utils.L
import org.brirelia.presentation.ui.utils.PicassoLoader

class GalleryAdapter : RecyclerView.Adapter<GalleryAdapter.GalleryHolder>() {

    /**
     * Read by position on every bind and for the item count; after assigning a new list the caller
     * must notify the adapter before rows change.
     */
    var listGallery: List<Gallery> = listOf()
    /**
     * Optional; while it is null, taps on a video thumbnail do nothing.
     */
    var videoListener: VideoListener?= null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryAdapter.GalleryHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.pics_list_item, parent, false)
        return GalleryHolder(v)
    }

    /**
     * Only the exact type "img" shows a photo; every other type, null included, goes down the
     * video path.
     */
    override fun onBindViewHolder(holder: GalleryHolder, position: Int) {
        val gallery = listGallery[position]
        if (gallery.type == "img") {
            setPhoto(holder, gallery)
        } else {
            setVideo(holder, gallery)
        }

    }

    /**
     * Both branches set the visibility of all three views because holders are recycled, so a
     * holder last used for a video must have its thumbnail and play icon hidden again.
     */
    private fun setPhoto(holder: GalleryHolder, picList: Gallery) {
        Utils.setVisibility(holder.pictureItem, true, true)
        Utils.setVisibility(holder.videoItem, false, true)
        Utils.setVisibility(holder.playStopVideo, false, true)
        // A photo entry must carry a url; a null one throws here.
        val url = picList.url!!
        PicassoLoader.loadGalleryPhoto(url, holder.pictureItem)
    }


    private fun setVideo(holder: GalleryHolder, picList: Gallery) {
        Utils.setVisibility(holder.pictureItem, false, true)
        Utils.setVisibility(holder.videoItem, true, true)
        Utils.setVisibility(holder.playStopVideo, true, true)

        // A new listener capturing this entry is set on every bind, replacing the one from the
        // holder's previous entry; the url is only checked on tap, so a null url throws then if a
        // listener is set.
        holder.videoItem.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                videoListener?.let {
                    it.play(picList.url!!)
                }
            }
         })

        // A null or blank url leaves the thumbnail view without a loaded image.
        val url= picList.url
        if (url != null && !url.isBlank()) {
            loadVideo(holder.videoItem, url)
        }

    }

    private fun loadVideo(videoItem: YouTubeThumbnailView, videoUrl: String) {
        // Starts null and is filled in on successful initialization, so the load callbacks below
        // can release the loader once a thumbnail arrives or fails.
        var thumbnailLoader: YouTubeThumbnailLoader? = null
        val onThumbnailLoadedListener = object : YouTubeThumbnailLoader.OnThumbnailLoadedListener{
            override fun onThumbnailError(youTubeThumbnailView: YouTubeThumbnailView, errorReason: YouTubeThumbnailLoader.ErrorReason) {
                L.e(errorReason.name)
                thumbnailLoader?.release()
            }

            override fun onThumbnailLoaded(youTubeThumbnailView: YouTubeThumbnailView, s: String) {
                // Shows the view once a thumbnail is in place, then releases the loader, which
                // this code uses for this one video only.
                youTubeThumbnailView.visibility = View.VISIBLE
                thumbnailLoader?.release()
            }

        }
        videoItem.initialize(AndroidApplication.context.resources.getString(R.string.api_map_key),
                object : YouTubeThumbnailView.OnInitializedListener {
                    override fun onInitializationSuccess(
                            youTubeThumbnailView: YouTubeThumbnailView,
                            youTubeThumbnailLoader: YouTubeThumbnailLoader) {
                        thumbnailLoader = youTubeThumbnailLoader
                        youTubeThumbnailLoader.setOnThumbnailLoadedListener(onThumbnailLoadedListener)
                        // setVideo runs after the listener is attached, so the load outcome
                        // reaches onThumbnailLoadedListener.
                        youTubeThumbnailLoader.setVideo(getVideoId(videoUrl))
                    }

                    override fun onInitializationFailure(youTubeThumbnailView: YouTubeThumbnailView,
                                                         youTubeInitializationResult: YouTubeInitializationResult) {
                    }
                })
    }

    // Extracts the YouTube video id from a watch, videos or embed URL.
    private fun getVideoId(url: String): String{
        // The lookbehind matches the text right after watch?v=, /videos/ or embed/ and takes
        // characters up to the first #, & or ?; for ...watch?v=abc123&t=5 it returns abc123, and
        // with none of these markers it returns an empty string.
        val pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*")
        val matcher = pattern.matcher(url)
        return if (matcher.find())
            matcher.group()
        else
            ""
    }

    override fun getItemCount(): Int {
        return listGallery.size
    }

    /**
     * Looks up its three views once when the holder is created, so each later bind reuses them.
     */
    inner class GalleryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pictureItem: ImageView = itemView.findViewById(R.id.pictureItem)
        var videoItem: YouTubeThumbnailView = itemView.findViewById(R.id.videoItem)
        var playStopVideo: ImageView = itemView.findViewById<View>(R.id.play_video) as ImageView
    }
}
