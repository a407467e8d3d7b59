package can.mob.soft.framework.event;

/**
 * Posted when the history changed.
 */
public class HistoryChangedEvent {
}
