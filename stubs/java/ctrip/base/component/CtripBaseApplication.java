package ctrip.base.component;

/**
 * Stand-in for the host app's Application under its newer package name: the same Application
 * as ctrip.base.logical.component.CtripBaseApplication, whose getInstance() it inherits.
 */
public class CtripBaseApplication extends ctrip.base.logical.component.CtripBaseApplication {
}
