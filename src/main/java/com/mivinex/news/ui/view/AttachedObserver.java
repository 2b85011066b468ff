package com.mivinex.news.ui.view;

import android.view.View;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.WeakHashMap;

/**
 * Keeps a view's observer on one of the application's observables while the view is in a window:
 * the observable holds the view only from when it enters a window until it leaves it (its screen
 * is closed), so a view that never enters one is never held. A view entering a window takes a
 * change told while it was out of one.
 */
public class AttachedObserver implements View.OnAttachStateChangeListener {

	/** For each observable, the number of changes it has told (counted by an observer that holds no view). */
	private static final Map<Observable, int[]> CHANGES = new WeakHashMap<Observable, int[]>();

	private final Observable observable;
	private final Observer observer;
	private final int[] changes;
	private int seen;

	public AttachedObserver(View view, Observable observable, Observer observer) {
		this.observable = observable;
		this.observer = observer;
		changes = changesOf(observable);
		// Starts level with the count, so changes before construction are not replayed.
		seen = changes[0];
		view.addOnAttachStateChangeListener(this);
	}

	/**
	 * synchronized because every instance shares CHANGES, a WeakHashMap, which is not thread-safe.
	 */
	private static synchronized int[] changesOf(Observable observable) {
		int[] changes = CHANGES.get(observable);
		if (changes == null) {
			// One counting observer per observable, added once and never removed; it holds only
			// the counter, not any view.
			final int[] counter = changes = new int[1];
			CHANGES.put(observable, counter);
			observable.addObserver(new Observer() {
				@Override
				public void update(Observable o, Object data) {
					counter[0]++;
				}
			});
		}
		return changes;
	}

	@Override
	public void onViewAttachedToWindow(View v) {
		observable.addObserver(observer);
		// Replays at most one update, with null data, however many changes were missed.
		if (seen != changes[0]) {
			observer.update(observable, null);
		}
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		observable.deleteObserver(observer);
		// The count at detach; any later change makes the next attach update.
		seen = changes[0];
	}
}
