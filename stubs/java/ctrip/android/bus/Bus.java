package ctrip.android.bus;

/**
 * Stand-in for the host app's bus under its newer package name: the same bus as
 * ctrip.business.bus.Bus, whose calls it inherits.
 */
public class Bus extends ctrip.business.bus.Bus {
}
