package can.mob.soft.framework.event;

/**
 * Posted when the saved languages were restored or changed outside the selector.
 */
public class LanguagesUpdatedEvent {
}
