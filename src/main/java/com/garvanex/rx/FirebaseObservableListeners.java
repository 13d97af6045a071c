/*
 * Wraps a Firebase Query in an RxJava 1 Observable in three ways: continuous value events, a
 * single value event, and child-added events only. All three send their data through emit, which
 * maps each snapshot with the supplied marshaller. A cancelled query surfaces as onError, while
 * changes, removals and moves of children are ignored.
 */
package com.garvanex.rx;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

/**
 * Turns database listeners into Observables. Each subscription adds its own listener and removes it
 * again on unsubscribe.
 */
public class FirebaseObservableListeners {

    /**
     * Emits the mapped snapshot now and after every change; never completes.
     */
    public <T> Observable<T> listenToValueEvents(final Query query, final Func1<DataSnapshot, T> marshaller) {
        return Observable.create(subscriber -> {
            // addValueEventListener returns the listener it was given, so the same reference can
            // later be used to remove it.
            final ValueEventListener listener = query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    emit(subscriber, marshaller, dataSnapshot, false);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    subscriber.onError(databaseError.toException());
                }
            });
            // Adding the removal to the subscriber ties it to unsubscription, including when
            // RxJava unsubscribes after a terminal event.
            subscriber.add(Subscriptions.create(() -> query.removeEventListener(listener)));
        });
    }

    /**
     * Emits the mapped snapshot once, then completes.
     */
    public <T> Observable<T> listenToSingleValueEvents(final Query query, final Func1<DataSnapshot, T> marshaller) {
        return Observable.create(subscriber -> {
            final ValueEventListener listener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    emit(subscriber, marshaller, dataSnapshot, true);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    subscriber.onError(databaseError.toException());
                }
            };
            // The single-value listener fires at most once, but removing it on unsubscribe still
            // matters if the subscriber leaves before the data arrives.
            query.addListenerForSingleValueEvent(listener);
            subscriber.add(Subscriptions.create(() -> query.removeEventListener(listener)));
        });
    }

    /**
     * Emits each existing child, then each child added later; never completes.
     */
    public <T> Observable<T> listenToAddChildEvents(final Query query, final Func1<DataSnapshot, T> marshaller) {
        return Observable.create(subscriber -> {
            final ChildEventListener listener = query.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                    emit(subscriber, marshaller, dataSnapshot, false);
                }

                // Only additions are emitted; a changed or removed child produces nothing, so
                // consumers see each child as it was when it was added.
                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    subscriber.onError(databaseError.toException());
                }
            });
            subscriber.add(Subscriptions.create(() -> query.removeEventListener(listener)));
        });
    }

    private static <T> void emit(Subscriber<? super T> subscriber, Func1<DataSnapshot, T> marshaller,
                                 DataSnapshot dataSnapshot, boolean complete) {
        // Skips mapping and delivery for any event that arrives after unsubscription.
        if (subscriber.isUnsubscribed()) {
            return;
        }
        T value;
        try {
            // An exception from the marshaller becomes onError instead of escaping into Firebase's
            // callback.
            value = marshaller.call(dataSnapshot);
        } catch (RuntimeException e) {
            subscriber.onError(e);
            return;
        }
        subscriber.onNext(value);
        // complete is true only in the single-value case, so the other two streams stay open until
        // an unsubscribe or a cancellation.
        if (complete) {
            subscriber.onCompleted();
        }
    }
}
