package ch.quadetia.kapps.world;

/**
 * Top-level name of WorldListener.Adapter: all methods do nothing.
 */
public class WorldListenerAdapter extends WorldListener.Adapter {
}
