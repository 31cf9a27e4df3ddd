package app.video.fragment;

import app.media.model.ItemKey;

import java.util.Comparator;

/**
 * Orders by name in String order, so uppercase sorts before lowercase; a null name throws.
 */
public class FolderNameComparator implements Comparator<ItemKey> {
    @Override
    public int compare(ItemKey o1, ItemKey o2) {
        return o1.name.compareTo(o2.name);
    }
}
