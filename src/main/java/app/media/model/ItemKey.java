package app.media.model;

public class ItemKey {
    public String label;
    public String key = null;
    public Boolean selected = false;
    public long createdAt = 0;
    public long updatedAt = 0;

    // Two items are equal when their keys are equal (or both null).
    @Override
    public boolean equals(Object obj) {
        // Accepts ItemKey and any subclass; label, selection and the timestamps play no part in
        // equality.
        if(obj == null
                || !ItemKey.class.isAssignableFrom(obj.getClass())) { return false; }

        final ItemKey that = (ItemKey) obj;
        if(this.key != null) {
            return this.key.equals(that.key);
        } else {
            return that.key == null;
        }
    }

    // Hashes the key alone, matching equals.
    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }
}
