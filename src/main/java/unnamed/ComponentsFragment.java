package unnamed;

// TEMP until the components branch is merged
public class ComponentsFragment extends BaseFragment {
    public kotlin.Lazy drawableLazy;

    public ImageRequest imageRequest() {
        return null;
    }
}
