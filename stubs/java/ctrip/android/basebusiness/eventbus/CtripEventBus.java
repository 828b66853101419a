package ctrip.android.basebusiness.eventbus;

/**
 * Stand-in for the host app's event bus under its newer package name: the same bus as
 * ctrip.base.core.eventbus.CtripEventBus.
 */
public class CtripEventBus extends ctrip.base.core.eventbus.CtripEventBus {
}
