/*
 * Joins the group API and the on-device message store for groups. queryGroup posts a query body
 * for the id, and saveGroup hands the group to the SofaMessageManager only once the returned
 * Completable is subscribed.
 */
package cmcm.cheetah.dappbrowser.manager;

import cmcm.cheetah.dappbrowser.manager.network.GroupApiClient;
import cmcm.cheetah.dappbrowser.model.local.Group;
import cmcm.cheetah.dappbrowser.model.network.querygroup.QueryGroupPostBody;
import cmcm.cheetah.dappbrowser.model.network.querygroup.QueryGroupResults;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import rx.Completable;
import rx.Single;

/** Groups as the server knows them (query) and as the device keeps them (save). */
public class GroupManager {

    public Single<QueryGroupResults> queryGroup(String groupId) {
        // The id goes in unchanged; pt 1 and action 1 are constant on every query.
        return GroupApiClient.getApi().queryGroup(new QueryGroupPostBody().setGroup_id(groupId).setPt(1).setAction(1));
    }

    public Completable saveGroup(Group group) {
        // The message manager is looked up through BaseApplication at subscription time, not when
        // saveGroup is called.
        return Completable.fromAction(() -> BaseApplication.get().getSofaMessageManager().saveGroup(group));
    }
}
