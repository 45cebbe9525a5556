/*
 * Declares the group calls for Retrofit. Each one is a POST with a Moshi JSON body that returns an
 * Rx Single, so nothing is sent until it is subscribed. The create and member calls reply with
 * CommonResults, and the query replies with its own result type that carries the group.
 */
package cmcm.cheetah.dappbrowser.manager.network;

import cmcm.cheetah.dappbrowser.model.network.CommonResults;
import cmcm.cheetah.dappbrowser.model.network.GroupCreatePostBody;
import cmcm.cheetah.dappbrowser.model.network.GroupDataBean;
import cmcm.cheetah.dappbrowser.model.network.GroupMemberDeletePostBody;
import cmcm.cheetah.dappbrowser.model.network.GroupPostBody;
import cmcm.cheetah.dappbrowser.model.network.querygroup.QueryGroupPostBody;
import cmcm.cheetah.dappbrowser.model.network.querygroup.QueryGroupResults;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Single;

/**
 * The group API, beside the user API (same base URL and session token, see GroupApiClient). A
 * group's master is the user who created it; any member may change it, anybody may join it.
 */
public interface GroupApi {

    /** Creates the group, or changes the title and adds the members of one that exists. */
    @POST("v1/group/create")
    Single<CommonResults> createGroup(@Body GroupCreatePostBody body);

    /** Adds the members named in data.member (user id → ""). */
    @POST("v1/group/members/add")
    Single<CommonResults> addMembers(@Body GroupPostBody<GroupDataBean> body);

    /**
     * Removes the users in the body's data.member list from the group named by data.group_id.
     */
    @POST("v1/group/members/delete")
    Single<CommonResults> deleteMembers(@Body GroupMemberDeletePostBody body);

    /** The group with its members; code 1 and no data for an unknown group. */
    @POST("v1/group/query")
    Single<QueryGroupResults> queryGroup(@Body QueryGroupPostBody body);
}
