/*
 * Each group edit pushes a null item into one static PublishSubject, which replays nothing to
 * later subscribers.
 */
package cmcm.cheetah.common.event;

import rx.subjects.PublishSubject;

/** Events of the app that screens other than their source follow. */
public class AppEvents {
    private static final PublishSubject<Void> groupEdited = PublishSubject.create();

    /** A group's title or avatar changed on this device. */
    public static void onGroupEdited() {
        groupEdited.onNext(null);
    }
}
