package app.video.fragment;

import app.media.model.ItemKey;

import java.util.Comparator;

/**
 * Orders by key in String order, so uppercase sorts before lowercase; a null key throws.
 */
public class FolderNameComparator implements Comparator<ItemKey> {
    @Override
    public int compare(ItemKey o1, ItemKey o2) {
        return o1.key.compareTo(o2.key);
    }
}
