/*
 * Holds one LiveData with the latest selected Item, so every screen sharing this ViewModel
 * observes the same value.
 */
package seldetro.com.ihagroy.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import seldetro.com.ihagroy.entities.Item;

/**
 * ViewModel compartido por la actividad y sus fragments de camaras: publica el ultimo Item elegido
 * (por ejemplo una orden de detener la camara).
 */
public class SharedViewModel extends ViewModel {

    private final MutableLiveData<Item> selected = new MutableLiveData<>();

    public void select(Item item) {
        // setValue must run on the main thread; observers get the latest value, not each one set.
        selected.setValue(item);
    }

    public LiveData<Item> getSelected() {
        return selected;
    }
}
