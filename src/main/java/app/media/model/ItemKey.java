package app.media.model;

public class ItemKey {
    public String path;
    public String name = null;
    public Boolean selected = false;
    public long createdAt = 0;
    public long updatedAt = 0;

    // Two items are equal when their names are equal (or both null).
    @Override
    public boolean equals(Object obj) {
        // Accepts ItemKey and any subclass; path, selection and the timestamps play no part in
        // equality.
        if(obj == null
                || !ItemKey.class.isAssignableFrom(obj.getClass())) { return false; }

        final ItemKey that = (ItemKey) obj;
        if(this.name != null) {
            return this.name.equals(that.name);
        } else {
            return that.name == null;
        }
    }

    // Hashes the name alone, matching equals.
    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
