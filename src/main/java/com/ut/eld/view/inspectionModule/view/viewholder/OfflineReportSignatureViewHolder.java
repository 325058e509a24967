/*
 * Shows a signature bitmap in the ImageView of the item view.
 */
package com.ut.eld.view.inspectionModule.view.viewholder;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ut.eld.R;

public class OfflineReportSignatureViewHolder extends RecyclerView.ViewHolder {

  private ImageView imageView;

  public OfflineReportSignatureViewHolder(View itemView) {
    super(itemView);
    imageView = itemView.findViewById(R.id.iv_sign);
  }

  public void bind(@Nullable Bitmap bitmap) {
    // A null bitmap changes nothing, so a recycled holder keeps the image it showed before.
    if (bitmap != null) {
      imageView.setImageBitmap(null);
      imageView.setImageBitmap(bitmap);
    }
  }
}
