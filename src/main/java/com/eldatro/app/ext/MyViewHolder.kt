package com.eldatro.app.ext

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.github.chrisbanes.photoview.PhotoView
import com.eldatro.app.R

/**
 * A page of the image viewer (showImages) over R.layout.item_photo.
 */
class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val img: PhotoView = itemView.findViewById(R.id.photo_view)
}
