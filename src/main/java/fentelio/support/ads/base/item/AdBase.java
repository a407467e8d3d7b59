/*
 * Base holder of one string value shared by the AdBase item subclasses.
 */
package fentelio.support.ads.base.item;

class AdBase {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
