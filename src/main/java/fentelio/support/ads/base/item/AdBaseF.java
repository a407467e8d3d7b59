/*
 * Adds nothing to AdBase; only its type tells it apart.
 */
package fentelio.support.ads.base.item;

public class AdBaseF extends AdBase {
}
