package unnamed;

import androidx.lifecycle.ViewModel;

public class PrimaryViewModel extends ViewModel {
}
