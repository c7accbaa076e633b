package unnamed;

// TEMP until the components branch is merged
public class ComponentsListFragment extends BaseFragment {
}
