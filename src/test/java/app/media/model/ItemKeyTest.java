/*
 * Checks that ItemKey's equality in a set follows its name, not its path, with null names matching
 * each other.
 */
package app.media.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class ItemKeyTest {
    private static ItemKey folder(String path, String name) {
        ItemKey item = new ItemKey();
        item.path = path;
        item.name = name;
        return item;
    }

    @Test
    public void foldersWithTheSameNameAreOneSetEntry() {
        Set<ItemKey> folders = new HashSet<>();
        folders.add(folder("/a/Movies", "Movies"));
        folders.add(folder("/b/Movies", "Movies"));
        folders.add(folder("/c", null));
        // Both folders named Movies collapse into one entry and the null-named folder makes the
        // second, so three adds leave 2.
        assertEquals(2, folders.size());
        // Another path with a null name still counts as present.
        assertTrue(folders.contains(folder("/d", null)));
    }
}
