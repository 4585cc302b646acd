/*
 * Feeds a grid of folders from the shared scan results in RestoreSession: position i maps to the
 * i-th name in folderNames, and that name is the key of its file list in filesByFolder. Each cell
 * shows the first four files of its folder as square thumbnails loaded through Glide. Slots beyond
 * the folder's size get a placeholder drawable. Thumbnail size is recomputed from
 * SquareImageView.squareSize on every getView call.
 */
package com.talridex.deletedPhotoRecoverySD;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Shows the found folders in a grid, with up to four previews each
 * */
public class FolderGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared by all instances and rewritten on each bind: half the square cell side minus 25
     * pixels. For example, a 400-pixel cell gives 175 per thumbnail, so two fit across one side
     * with room to spare.
     */
    static int imageSize;

    public FolderGridAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        // Counts the map's keys, while the other methods index folderNames by position, so both
        // must hold the same folders.
        return RestoreSession.filesByFolder.size();
    }

    @Override
    public Object getItem(int i) {
        return RestoreSession.filesByFolder.get(RestoreSession.folderNames.get(i));
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A recycled cell is reused as is; only a missing one is inflated.
        if(view == null){
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.gridviewlayout,viewGroup,false);
        }

        ImageView img1 = view.findViewById(R.id.grid_item_image1);
        ImageView img2 = view.findViewById(R.id.grid_item_image2);
        ImageView img3 = view.findViewById(R.id.grid_item_image3);
        ImageView img4 = view.findViewById(R.id.grid_item_image4);

        imageSize=SquareImageView.squareSize/2-25;
        img1.getLayoutParams().height=imageSize;
        img2.getLayoutParams().height=imageSize;
        img3.getLayoutParams().height=imageSize;
        img4.getLayoutParams().height=imageSize;

        img1.getLayoutParams().width=imageSize;
        img2.getLayoutParams().width=imageSize;
        img3.getLayoutParams().width=imageSize;
        img4.getLayoutParams().width=imageSize;


        // Every slot either loads a file or is reset to the placeholder, which also clears an
        // image left over from a recycled cell.
        int nbOfImages = RestoreSession.filesByFolder.get(RestoreSession.folderNames.get(i)).size();
        if (nbOfImages >=1 ) {
            Glide.with(context).load(RestoreSession.filesByFolder.get(RestoreSession.folderNames.get(i)).get(0)).into(img1);
        } else {
            img1.setImageResource(R.drawable.no_more);
        }

        if (nbOfImages >=2 ) {
            Glide.with(context).load(RestoreSession.filesByFolder.get(RestoreSession.folderNames.get(i)).get(1)).into(img2);
        } else {
            img2.setImageResource(R.drawable.no_more);
        }
        if (nbOfImages >=3 ) {
            Glide.with(context).load(RestoreSession.filesByFolder.get(RestoreSession.folderNames.get(i)).get(2)).into(img3);
        } else {
            img3.setImageResource(R.drawable.no_more);
        }
        if (nbOfImages >=4 ) {
            Glide.with(context).load(RestoreSession.filesByFolder.get(RestoreSession.folderNames.get(i)).get(3)).into(img4);
        } else {
            img4.setImageResource(R.drawable.no_more);
        }


        return view;
    }

}
