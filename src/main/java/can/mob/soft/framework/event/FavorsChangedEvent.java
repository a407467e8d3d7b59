package can.mob.soft.framework.event;

/**
 * Posted when the favourites changed.
 */
public class FavorsChangedEvent {
}
