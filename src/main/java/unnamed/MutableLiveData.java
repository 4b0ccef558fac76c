package unnamed;

import androidx.lifecycle.LiveData;

/**
 * Makes both super methods public; each only delegates.
 */
public class MutableLiveData<T> extends LiveData<T> {

    @Override
    public void OooO(T value) {
        super.OooO(value);
    }

    @Override
    public void OooOO0O(T value) {
        super.OooOO0O(value);
    }
}
