/*
 * Fetches one page of rated tokens and turns the Retrofit response into a plain list. Callers
 * therefore see either tokens or an error, never a Response.
 */
package cmcm.cheetah.dappbrowser.manager;

import cmcm.cheetah.dappbrowser.manager.network.TokenChangeClient;
import cmcm.cheetah.dappbrowser.model.local.TokenBean;
import cmcm.cheetah.dappbrowser.model.local.dapp.RatingTokenListInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import rx.Single;

/**
 * Token market changes from the token change API, sorted by a main and a minor key and paged by
 * count and offset. A failed response or a missing body is an error.
 */
public class RatingTokenManager {

	public Single<List<TokenBean>> refreshRatingToken(String mainOrder, String mainOrderBy,
			String minorOrder, String minorOrderBy, int count, int offset) {
		return TokenChangeClient.getTokenChangeApi()
				.fetchRatingTokens(mainOrder, mainOrderBy, minorOrder, minorOrderBy, count, offset)
				.map(this::toTokens);
	}

	private List<TokenBean> toTokens(Response<RatingTokenListInfo> response) {
		RatingTokenListInfo info = response.body();
		// An HTTP error code or a null body both raise. The IOException is wrapped because a map
		// function can't throw a checked exception, and the Single fails with it; a 500 reply, for
		// example, fails with "token change request failed: 500".
		if (!response.isSuccessful() || info == null) {
			throw new RuntimeException(new IOException("token change request failed: " + response.code()));
		}
		// A successful body without data yields a new empty list instead of null.
		return info.getData() == null ? new ArrayList<>() : info.getData();
	}
}
