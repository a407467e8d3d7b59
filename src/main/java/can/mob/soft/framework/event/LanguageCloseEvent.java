package can.mob.soft.framework.event;

/**
 * Posted when a language was picked, so the language screens close.
 */
public class LanguageCloseEvent {
}
