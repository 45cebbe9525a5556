/*
 * Stores the signed-in user as Moshi JSON in UserPreferences and mirrors each save on a
 * BehaviorSubject, so a new observer gets the latest user at once. When observeUser first finds
 * the subject empty, it fills it from preferences.
 */
package cmcm.cheetah.dappbrowser.manager;

import cmcm.cheetah.dappbrowser.model.local.User;
import cmcm.cheetah.preference.UserPreferences;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import rx.Completable;
import rx.Observable;
import rx.subjects.BehaviorSubject;

/** The signed-in user's session: the cached user beside the id and token in UserPreferences. */
public class SessionManager {
    /**
     * A single adapter built from a default Moshi serializes User in both directions.
     */
    private static final JsonAdapter<User> USER_JSON = new Moshi.Builder().build().adapter(User.class);
    private final BehaviorSubject<User> userSubject = BehaviorSubject.create();

    /** Starts the session of a user who just signed in: the user is cached as the current one. */
    public Completable init(User user) {
        return Completable.fromAction(() -> {
            // The id is written before the user JSON, so both are set by the time the Completable
            // completes.
            UserPreferences.setUserId(user.getUserId());
            saveUser(user);
        });
    }

    /** Ends the session: id, token, logged-in flag and cached user are forgotten. */
    public void clear() {
        // Only the preferences are cleared; userSubject keeps its last value for observers that
        // are already subscribed.
        UserPreferences.clear();
    }

    public void saveUser(User user) {
        UserPreferences.saveUserJson(USER_JSON.toJson(user));
        userSubject.onNext(user);
    }

    /** The cached user now (if any) and each time it is saved again. */
    public Observable<User> observeUser() {
        User cached = getCachedUser();
        // Seeds the subject only when nothing was saved during this run, so a value from saveUser
        // is never replaced by the stored copy.
        if (!userSubject.hasValue() && cached != null) {
            userSubject.onNext(cached);
        }
        return userSubject;
    }

    /** The cached current user, or null when nobody signed in. */
    public User getCachedUser() {
        String json = UserPreferences.getUserJson();
        try {
            return json == null ? null : USER_JSON.fromJson(json);
        } catch (IOException e) {
            return null;
        }
    }
}
