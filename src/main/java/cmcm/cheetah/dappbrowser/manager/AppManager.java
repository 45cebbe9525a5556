/*
 * Every DAppApi reply goes through body, which turns a failed or empty response into an
 * HttpException on the Single. Paging state is a single map from category to the number of items
 * loaded so far. page writes it after each success and nextPage reads it, so nextPage must follow
 * a firstPage or nextPage that has finished.
 */
package cmcm.cheetah.dappbrowser.manager;

import cmcm.cheetah.dappbrowser.manager.network.DAppApiClient;
import cmcm.cheetah.dappbrowser.model.local.DAppListInfo;
import cmcm.cheetah.dappbrowser.model.network.dapp.DappCategoryInfo;

import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Response;
import rx.Single;

/**
 * The dapp catalogue: the index sections, the paged list of one category and the keyword search,
 * all from DAppApi. Category "0" is the hot list and "14" the list of all dapps; any other value
 * is a category id. The next page starts where the loaded pages of that category end.
 */
public class AppManager {
    private static final int PAGE_SIZE = 20;

    /**
     * Keyed by the category string exactly as given; writes happen under a lock on the map itself.
     */
    private final Map<String, Integer> offsets = new HashMap<>();

    public Single<DappCategoryInfo> categoryDappList() {
        return DAppApiClient.getApi().fetchDappIndex().map(AppManager::body);
    }

    public Single<DAppListInfo> firstPage(String category) {
        // Starts at offset 0; once it succeeds, the saved offset for the category becomes the size
        // of this page.
        return page(category, 0);
    }

    public Single<DAppListInfo> nextPage(String category) {
        Integer offset = offsets.get(category);
        // With no saved offset this starts at 0, the same as firstPage.
        return page(category, offset == null ? 0 : offset);
    }

    public Single<DAppListInfo> search(String keyword) {
        return DAppApiClient.getApi().searchDapps(keyword).map(AppManager::body);
    }

    private Single<DAppListInfo> page(String category, int offset) {
        Single<Response<DAppListInfo>> request;
        if ("0".equals(category)) {
            request = DAppApiClient.getApi().listDapps("hot", PAGE_SIZE, offset);
        } else if ("14".equals(category)) {
            request = DAppApiClient.getApi().listDapps("all", PAGE_SIZE, offset);
        } else {
            request = DAppApiClient.getApi().listDappsByCategory(category, PAGE_SIZE, offset);
        }
        return request.map(AppManager::body).doOnSuccess(info -> {
            // A null app list counts as 0 items, so the offset stays the same; offset 40 with 20
            // apps saves 60.
            int size = info.getApps() == null ? 0 : info.getApps().size();
            synchronized (offsets) {
                // Saved only on success, so a failed page is retried from the same offset.
                offsets.put(category, offset + size);
            }
        });
    }

    private static <T> T body(Response<T> response) {
        if (!response.isSuccessful() || response.body() == null) {
            throw new HttpException(response);
        }
        return response.body();
    }
}
