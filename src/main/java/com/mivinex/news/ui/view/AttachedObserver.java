package com.mivinex.news.ui.view;

import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Keeps a view's observer on one of the application's observables while the view is in a window:
 * the observable lets go of the view when the view leaves its window (its screen is closed), and a
 * view that comes back observes again and takes the change it missed meanwhile.
 */
public class AttachedObserver implements View.OnAttachStateChangeListener {

	private final Observable observable;
	private final Observer observer;
	private boolean detached;

	public AttachedObserver(View view, Observable observable, Observer observer) {
		this.observable = observable;
		this.observer = observer;
		observable.addObserver(observer);
		view.addOnAttachStateChangeListener(this);
	}

	@Override
	public void onViewAttachedToWindow(View v) {
		if (detached) {
			detached = false;
			observable.addObserver(observer);
			observer.update(observable, null);
		}
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		detached = true;
		observable.deleteObserver(observer);
	}
}
