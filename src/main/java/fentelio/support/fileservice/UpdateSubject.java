/*
 * Observable holding the last ready file name; each setValue stores it, marks a change and
 * notifies all observers.
 */
package fentelio.support.fileservice;

import java.util.Observable;

public class UpdateSubject extends Observable {
    private String value;

    public void setValue(String value) {
        this.value = value;
        // 标识状态或内容发生改变
        this.setChanged();
        // 通知所有Observer
        this.notifyObservers();
    }

    public String getValue() {
        return this.value;
    }
}
