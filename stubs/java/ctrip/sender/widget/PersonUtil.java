package ctrip.sender.widget;

/**
 * Stand-in for the host app's person helper. The host resets the non-business properties (the
 * selection marks) of the persons it keeps for all modules; this stand-in host keeps no persons of
 * its own (the module keeps its passengers in its own caches), so there is nothing to reset.
 */
public class PersonUtil {
    public static void resetPersonNonBusinessPropertyToDefault() {
    }

    public static void resetTrainPersonNonBusinessPropertyToTrainDefault() {
    }
}
