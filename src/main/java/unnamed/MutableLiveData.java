/*
 * Makes LiveData's protected setValue and postValue public by overriding them and delegating to
 * the superclass.
 */
package unnamed;

import androidx.lifecycle.LiveData;

public class MutableLiveData<T> extends LiveData<T> {

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
