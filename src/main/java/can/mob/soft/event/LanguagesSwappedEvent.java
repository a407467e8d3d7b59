package can.mob.soft.event;

/**
 * Posted when the source and target languages were swapped.
 */
public class LanguagesSwappedEvent {
}
