/*
 * Wraps UserApi and GroupApi calls and keeps SessionManager's cached user in step with the server.
 * getCurrentUser, profile changes and avatar uploads refresh the cache through getMe, and
 * getCurrentUser falls back to the cache when the request fails. Contact and group calls build
 * their bodies from the constant PT, an action number for each operation and a seconds timestamp
 * from now(). User ids go in as map keys with empty values, except for member deletion, which
 * sends a list.
 */
package cmcm.cheetah.dappbrowser.manager;

import cmcm.cheetah.dappbrowser.manager.network.GroupApiClient;
import cmcm.cheetah.dappbrowser.manager.network.UserApi;
import cmcm.cheetah.dappbrowser.manager.network.UserApiClient;
import cmcm.cheetah.dappbrowser.model.local.User;
import cmcm.cheetah.dappbrowser.model.network.AddToContactRequestBody;
import cmcm.cheetah.dappbrowser.model.network.AddUserDataBean;
import cmcm.cheetah.dappbrowser.model.network.CommonResults;
import cmcm.cheetah.dappbrowser.model.network.DeleteMemberDataBean;
import cmcm.cheetah.dappbrowser.model.network.GroupCreatePostBody;
import cmcm.cheetah.dappbrowser.model.network.GroupDataBean;
import cmcm.cheetah.dappbrowser.model.network.GroupMemberDeletePostBody;
import cmcm.cheetah.dappbrowser.model.network.GroupPostBody;
import cmcm.cheetah.dappbrowser.model.network.SyncContactRequestBody;
import cmcm.cheetah.dappbrowser.model.network.UserDetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Single;

/**
 * The user side of the user API: the signed-in user, the profile, user search and contacts.
 * Requests go out on the io scheduler (the client's); callers observe where they need.
 */
public class UserManager {
    /**
     * Sent as pt in every contact and group body built here.
     */
    private static final int PT = 1;
    protected final SessionManager sessionManager;

    public UserManager(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    /**
     * Protected and looked up on every call, so a subclass can supply a different UserApi.
     */
    protected UserApi api() {
        return UserApiClient.getApi();
    }

    /** The signed-in user from the server (then cached); the cached one when the server can't be had. */
    public Single<User> getCurrentUser() {
        // A successful getMe overwrites the cache. On any error, network or HTTP, the cached user
        // is emitted instead, and the original error reaches the caller only when there is no
        // cached user.
        return api().getMe()
                .doOnSuccess(sessionManager::saveUser)
                .onErrorResumeNext(e -> {
                    User cached = sessionManager.getCachedUser();
                    return cached != null ? Single.just(cached) : Single.<User>error(e);
                });
    }

    public Single<User> currentUser() {
        return getCurrentUser();
    }

    /** The cached signed-in user, or null. */
    public User cachedUser() {
        return sessionManager.getCachedUser();
    }

    /** Changes the name and/or username; on code 0 the cached user is refreshed before the result comes. */
    public Single<CommonResults> updateProfile(UserDetails details) {
        return api().updateProfile(details)
                .flatMap(results -> results.getCode() != 0 ? Single.just(results)
                        : api().getMe().doOnSuccess(sessionManager::saveUser).map(user -> results));
    }

    /** Makes the image the signed-in user's avatar; on code 0 the cached user is refreshed. */
    public Single<CommonResults> uploadAvatar(byte[] image, String mimeType) {
        // The MIME type string is parsed by OkHttp, and the bytes form the whole request body.
        return api().uploadAvatar(okhttp3.RequestBody.create(okhttp3.MediaType.parse(mimeType), image))
                .flatMap(results -> results.getCode() != 0 ? Single.just(results)
                        : api().getMe().doOnSuccess(sessionManager::saveUser).map(user -> results));
    }

    /** Users whose name or username contains the query (an empty list when none does). */
    public Single<List<User>> searchUsers(String query) {
        // A null results field becomes an empty list.
        return api().search(query).map(r -> r.getResults() != null ? r.getResults() : new ArrayList<>());
    }

    /** The user with this id (ViewUserActivity, opened from a user link). */
    public Single<User> getUser(String id) {
        return api().getUser(id);
    }

    /** The signed-in user's contacts. */
    public Single<List<User>> getContacts() {
        // Sends action 1 and the current epoch seconds with the constant pt; a null results field
        // becomes an empty list.
        return api().syncContacts(new SyncContactRequestBody().setPt(PT).setAction(1).setSt(now()))
                .map(r -> r.getResults() != null ? r.getResults() : new ArrayList<>());
    }

    public Single<CommonResults> addContacts(List<String> userIds) {
        // The LinkedHashMap keeps the caller's order and merges duplicate ids into one key, each
        // mapped to an empty string.
        Map<String, String> ids = new LinkedHashMap<>();
        for (String id : userIds) {
            ids.put(id, "");
        }
        // add_time is the seconds value as a string, but it is read from the clock separately from
        // st, so the two can differ by one.
        return api().addContacts(new AddToContactRequestBody().setPt(PT).setAction(1).setSt(now())
                .setData(new AddUserDataBean().setAdd_time(String.valueOf(now())).setFriend_uuids(ids)));
    }

    /** Creates the group on the server with the signed-in user as its master, or updates its title. */
    public Single<CommonResults> uploadGroupInfo(cmcm.cheetah.dappbrowser.model.local.Group group) {
        // The master is whatever user id UserPreferences holds at the moment of the call; the
        // third GroupDataBean argument is an empty string.
        return GroupApiClient.getApi().createGroup(new GroupCreatePostBody().setPt(PT).setAction(1).setSt(now())
                .setData(new GroupDataBean(group, cmcm.cheetah.preference.UserPreferences.getUserId(), "")));
    }

    public Single<CommonResults> addMembers(cmcm.cheetah.dappbrowser.model.local.Group group, List<User> users) {
        Map<String, String> ids = new LinkedHashMap<>();
        for (User user : users) {
            // Users are keyed by id, so a user who appears twice is sent once.
            ids.put(user.getUserId(), "");
        }
        return addToGroup(group.getId(), ids);
    }

    public Single<CommonResults> addUserToGroup(String userId, String groupId) {
        Map<String, String> ids = new LinkedHashMap<>();
        ids.put(userId, "");
        return addToGroup(groupId, ids);
    }

    private Single<CommonResults> addToGroup(String groupId, Map<String, String> ids) {
        GroupPostBody<GroupDataBean> body = new GroupPostBody<>();
        // Adding uses action 2 and deletion uses action 3, with the same pt and timestamp fields.
        body.setPt(PT).setAction(2).setSt(now()).setData(new GroupDataBean().setGroupId(groupId).setMember(ids));
        return GroupApiClient.getApi().addMembers(body);
    }

    public Single<CommonResults> deleteGroupMembers(String groupId, List<String> userIds) {
        // The ids go as a list, unlike the map in the add calls, so duplicates are sent as given.
        return GroupApiClient.getApi().deleteMembers(new GroupMemberDeletePostBody().setPt(PT).setAction(3).setSt(now())
                .setData(new DeleteMemberDataBean().setGroup_id(groupId).setMember(userIds)));
    }

    private static int now() {
        // Milliseconds divided by 1000 and narrowed to int; for example, 5,500 ms becomes 5.
        return (int) (System.currentTimeMillis() / 1000);
    }
}
