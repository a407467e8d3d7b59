/*
 * Extends the AdBase value with a name and a count, which can only be set here.
 */
package fentelio.support.ads.base.item;

public class AdBaseH extends AdBase {
    private String name;
    private int count;

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
