/*
 * Immutable list entry pairing a launch request with a favorite key and a stable id; equality and
 * hashing use all three fields, so two entries match only when each field matches.
 */
package unnamed;

public final class ComponentItem implements ListItem {
    public final AppLaunchRequest component;
    public final String favoriteKey;
    public final long stableId;

    public ComponentItem(AppLaunchRequest component, String favoriteKey, long stableId) {
        this.component = component;
        this.favoriteKey = favoriteKey;
        this.stableId = stableId;
    }

    @Override
    public final boolean equals(Object object) {
        // Same reference returns true at once; any object that is not a ComponentItem, including
        // null, is unequal.
        if(this != object) {
            if(object instanceof ComponentItem) {
                ComponentItem other = (ComponentItem)object;
                if(!component.equals(other.component) || !favoriteKey.equals(other.favoriteKey) || stableId != other.stableId) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Builds the hash from the same three fields equals compares, so equal items always hash
        // alike.
        return Long.hashCode(this.stableId) + HashHelper.mix(this.component.hashCode() * 0x1F, 0x1F, this.favoriteKey);
    }

    @Override
    public final String toString() {
        return "ComponentItem(component=" + this.component + ", favoriteKey=" + this.favoriteKey + ", stableId=" + this.stableId + ")";
    }
}
