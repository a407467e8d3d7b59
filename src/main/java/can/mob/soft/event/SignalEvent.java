/*
 * Empty class with no fields or methods; its type alone is the payload.
 */
package can.mob.soft.event;

public class SignalEvent {
}
