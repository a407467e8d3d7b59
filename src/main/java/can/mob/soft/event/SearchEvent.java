/*
 * Empty marker event: SearchActivity closes itself and posts a LanguageCloseEvent when it receives
 * one.
 */
package can.mob.soft.event;

public class SearchEvent {
}
