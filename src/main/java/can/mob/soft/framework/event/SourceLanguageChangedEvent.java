package can.mob.soft.framework.event;

/**
 * Posted when the source language setting changed.
 */
public class SourceLanguageChangedEvent {
}
