/*
 * Lists the files of one folder, chosen by its index in RestoreSession.folderNames, as a grid of
 * Glide-loaded previews. Positions held in ImagesActivity.selectedPositions are highlighted. The
 * index is fixed at construction, so count, items and cells all read the same list from
 * filesByFolder.
 */
package com.talridex.deletedPhotoRecoverySD;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Displays the images of one folder in a grid
 */
public class ImageGridAdapter extends BaseAdapter {



    Context context;
    /**
     * Index into folderNames, which has to stay valid while the adapter is attached.
     */
    int folderIndex;

    ImageGridAdapter(Context c, int index){
        context = c;
        folderIndex = index;

    }
    @Override
    public int getCount() {
        return RestoreSession.filesByFolder.get(RestoreSession.folderNames.get(folderIndex)).size();
    }

    @Override
    public Object getItem(int position) {
        return RestoreSession.filesByFolder.get(RestoreSession.folderNames.get(folderIndex)).get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (null==view){
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.image_activity_grid_item,viewGroup,false);
        }

        ImageView img = view.findViewById(R.id.imagepreview);
        // The background is reset on every bind in either state, so a recycled cell never keeps
        // another position's highlight.
        ImagesHeightAdjuster bg = view.findViewById(R.id.imgitembackground);

        // selected items get a highlighted background
        bg.setBackgroundResource(ImagesActivity.selectedPositions.contains(position) ? R.drawable.gridviewitemselected : R.drawable.gridviewitem);
        Glide.with(context).load(RestoreSession.filesByFolder.get(RestoreSession.folderNames.get(folderIndex)).get(position)).into(img);

        return view;
    }
}
