package ctrip.android.train.part.base;

/**
 * A page with a list that a presenter attaches to (TrafficPresenter.attachView). It marks the
 * page only; the presenter talks to it through the page's own view interface.
 */
public interface ListEventListener {
}
