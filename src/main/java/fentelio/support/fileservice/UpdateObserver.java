/*
 * Adapts java.util.Observer so that subclasses receive only the non-empty file name held by the
 * notifying UpdateSubject.
 */
package fentelio.support.fileservice;

import android.text.TextUtils;

import java.util.Observable;
import java.util.Observer;

public abstract class UpdateObserver implements Observer {
    @Override
    public void update(Observable observable, Object data) {
        UpdateSubject subject = (UpdateSubject) observable;
        String value = subject.getValue();
        if (!TextUtils.isEmpty(value)) {
            onValueChanged(value);
        }
    }

    public abstract void onValueChanged(String value);
}
